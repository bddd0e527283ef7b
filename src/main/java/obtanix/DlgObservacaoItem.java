/*
 * Lets the user view and edit the free-text observation of one process item, read from and written
 * to OBTANIX_PROCESSO_ITEM through the connection the caller passes in. The constructor builds the
 * widgets and then loads the item's order, description and current observation. Saving runs an
 * UPDATE on that same connection and then closes. F6 and the Salvar button both save, and F5,
 * Cancelar and the window's close box all close without writing. The dialog issues no commit or
 * rollback, so the caller's handling of the connection decides whether the update persists. SQL
 * errors are rethrown unchecked.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Observação do item em disputa na sessão do pregão
 * (OBTANIX_PROCESSO_ITEM.OBSERVACAO), gravada na transação da sessão.
 */
public class DlgObservacaoItem extends HotkeyDialog {

    /**
     * Kept for both the SELECT and the UPDATE and never closed here; the connection stays the
     * caller's.
     */
    private final Connection transacao;
    /**
     * The same key is used by the read and the write, so both always address the same row.
     */
    private final int id_processo_item;

    /**
     * initComponents must run before preencher, because preencher writes into jLabel2 and
     * txtObservacao.
     */
    public DlgObservacaoItem(java.awt.Frame parent, boolean modal, Acesso acesso, Connection transacao, int id_processo_item) {
        super(parent, modal);
        this.transacao = transacao;
        this.id_processo_item = id_processo_item;
        initComponents();
        preencher();
    }

    /**
     * Parameterized lookup of the item. If no row matches, nothing is changed, so the header keeps
     * "Item" and the text area stays empty, with no error raised.
     */
    private void preencher() {
        String sql = "SELECT ORDEM, DESCRICAO, OBSERVACAO FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = ?";
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_processo_item);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // Builds the header from ORDEM and the trimmed DESCRICAO: order 3 with "Cadeira  "
                // gives "Item 3 - Cadeira". A null description gives "Item 3 - ".
                jLabel2.setText("Item " + rs.getInt(1) + " - " + (rs.getString(2) == null ? "" : rs.getString(2).trim()));
                // A null observation clears the text area, because JTextComponent.setText treats
                // null as deleting the text.
                txtObservacao.setText(rs.getString(3));
            }
            // Closing the statement also closes its result set.
            ps.close();
        } catch (SQLException ex) {
            // Wraps the checked exception. When thrown from the constructor, the caller never
            // receives the dialog object.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes exactly what is in the text area, an empty area included, to the item row on the
     * shared connection. If the update throws, fechar is never reached and the dialog stays open.
     */
    private void salvar() {
        String sql = "UPDATE OBTANIX_PROCESSO_ITEM SET OBSERVACAO = ? WHERE ID_PROCESSO_ITEM = ?";
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, txtObservacao.getText());
            ps.setInt(2, id_processo_item);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // Reached only after executeUpdate and close have succeeded.
        fechar();
    }

    /**
     * The single exit used by the cancel button, F5 and a successful save.
     */
    private void fechar() {
        dispose();
    }

    /**
     * The F5 hotkey hook matches the "F5 - Cancelar" button label and, like that button, closes
     * without saving.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * The F6 hotkey hook matches the "F6 - Salvar" button label and goes through the same salvar
     * path.
     */
    @Override
    protected void eventoF6() {
        salvar();
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtObservacao = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();

        // Closing through the window frame disposes with no write, the same as cancelling.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Observação do Item");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        // Fixes the header's preferred height at 65 so the title and the item line keep their
        // space.
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("OBSERVAÇÃO DO ITEM");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Item");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Observação:");

        // Six rows by twenty columns set the area's preferred size. Line wrapping at word
        // boundaries keeps long observations readable without horizontal scrolling.
        txtObservacao.setColumns(20);
        txtObservacao.setLineWrap(true);
        txtObservacao.setRows(6);
        txtObservacao.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtObservacao);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The text area's scroll pane gets a default height of 130 and absorbs any extra height
        // when the dialog grows.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(new java.awt.Color(237, 237, 237));

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvar.setMnemonic('S');
        btnSalvar.setText("F6 - Salvar");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The growing gap right-aligns the buttons, with Salvar placed before Cancelar.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar))
                .addContainerGap())
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }

    /**
     * The button goes through the same method as F5, so both paths behave alike.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * The button goes through the same method as F6, so the UPDATE runs once per click.
     */
    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        salvar();
    }

    /**
     * Only jLabel2 and txtObservacao are changed after initComponents; txtObservacao is also the
     * source of the saved text.
     */
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTextArea txtObservacao;
}
