/*
 * Modal dialog that lists the suppliers of one organ from FORNECEDOR and hands the chosen one to a
 * callback. The constructor builds the widgets, sets up three table columns and runs a first
 * search with an empty filter, so every supplier of the organ appears at once. Each search refills
 * the table model and chavesItens in the same order, and the selected table row is then used as an
 * index into chavesItens. The ok flag links the OK path to the window-closed event so the callback
 * is not called again with null after OK.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Busca de fornecedor do órgão por nome, código ou CPF/CNPJ; o escolhido (ou
 * null, se a janela for fechada sem escolha) é entregue ao callback.
 */
public class DlgBuscaFornecedor extends HotkeyDialog {

    /**
     * Only the id and name of a row are kept; the CPF/CNPJ shown in the table is not passed to the
     * callback.
     */
    public static class Fornecedor {

        public int id_fornecedor;
        public String nome;
    }

    /**
     * Receives the chosen supplier, or null when the dialog is closed without OK or OK is pressed
     * with no row selected.
     */
    public static abstract class Callback {

        public abstract void acao(Fornecedor fornecedor);
    }
    private final Callback callback;
    private final Connection conexao;
    private final String id_orgao;
    /**
     * Set by btnOkActionPerformed before dispose, so formWindowClosed does not call the callback a
     * second time.
     */
    private boolean ok = false;
    private final EddyTableModel dadosFornecedor = new EddyTableModel();
    /**
     * Parallel to the table rows: index i here is the supplier shown in row i. This holds because
     * no sorter is set on the JTable to reorder rows.
     */
    private final List<Fornecedor> chavesItens = new ArrayList<Fornecedor>();

    public DlgBuscaFornecedor(Connection conexao, String id_orgao, Callback callback, java.awt.Window parent, String titulo) {
        super(parent, true);
        this.conexao = conexao;
        this.id_orgao = id_orgao;
        this.callback = callback;
        initComponents();
        setTitle(titulo);
        lblTexto.setText(titulo);
        // Set after initComponents, whose pack() chose a preferred size; this fixed size replaces
        // it before super.centralizar is called.
        setSize(600, 400);
        super.centralizar();
        iniciarTabela();
        // Runs before the dialog is visible, and the empty initial filter lists every supplier of
        // the organ ordered by name.
        buscar();
    }

    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(0x0004);
        c.setDataType(Types.NUMERIC);
        dadosFornecedor.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(0x0002);
        c.setDataType(Types.VARCHAR);
        dadosFornecedor.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(0x0002);
        c.setDataType(Types.VARCHAR);
        dadosFornecedor.addColumn(c);

        tblPrincipal.setModel(dadosFornecedor);
        // One width per column by index, so the array needs at least as many entries as the three
        // columns added above.
        int[] tamanhoColunas = {60, 380, 140};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    private String getFiltro() {
        // The text is trimmed and upper-cased for every mode, and an empty result adds no
        // condition at all.
        String busca = txtBusca.getText().trim().toUpperCase();
        if (busca.isEmpty()) {
            return "";
        }
        // The combo index picks the mode in the order Nome, Código, CPF/CNPJ; any other index
        // falls through to the name search.
        switch (txtBuscarPor.getSelectedIndex()) {
            case 1:
                // Non-digits are stripped first, so typing 12-3 passes 123 to Util.extrairInteiro.
                return "\n    AND F.ID_FORNECEDOR = " + Util.extrairInteiro(busca.replaceAll("[^0-9]", ""));
            case 2:
                // Prefix match: typing 123 finds CPF_CNPJ values that start with 123.
                return "\n    AND F.CPF_CNPJ LIKE " + Util.quotarStr(busca + '%');
            default:
                // Substring match against the upper-cased name. Typing silva compares
                // UPPER(F.NOME) with %SILVA%, so the case the user typed does not matter.
                return "\n    AND UPPER(F.NOME) LIKE " + Util.quotarStr('%' + busca + '%');
        }
    }

    private void buscar() {
        // Both lists are cleared first, so a failed query leaves an empty table and an empty
        // chavesItens instead of stale rows.
        dadosFornecedor.clearRows();
        chavesItens.clear();
        String sql = "SELECT F.ID_FORNECEDOR, F.NOME, F.CPF_CNPJ \n"
                + "FROM FORNECEDOR F \n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + getFiltro()
                + "\nORDER BY F.NOME";
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = dadosFornecedor.addRow();
                r.setCellData(0, rs.getInt(1));
                r.setCellData(1, rs.getString(2));
                r.setCellData(2, rs.getString(3));
                Fornecedor f = new Fornecedor();
                // Each row appends to chavesItens right after its table row, keeping the two lists
                // aligned by index.
                f.id_fornecedor = rs.getInt(1);
                f.nome = rs.getString(2);
                chavesItens.add(f);
            }
            rs.getStatement().close();
        } catch (Exception e) {
            // Any failure, SQL or otherwise, is rethrown unchecked to the caller, which is the
            // constructor or the Enter key handler.
            throw new RuntimeException(e);
        }
        // Listeners learn of the new rows only once, after all of them were added.
        dadosFornecedor.fireTableDataChanged();
    }

    private void fechar() {
        dispose();
    }

    /**
     * F5 behaves exactly like the OK button, including when no row is selected.
     */
    @Override
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        btnOk = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        lblTexto.setText("Busca de fornecedores");

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 255));
        txtBuscarPor.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        txtBuscarPor.setForeground(new java.awt.Color(0, 0, 102));
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Nome", "Código", "CPF/CNPJ"}));

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnOk.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(281, Short.MAX_VALUE)
                .add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk)
                .addContainerGap())
        );

        getContentPane().add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        // Runs each time the dialog is shown, so the user can type and press Enter at once.
        txtBusca.requestFocus();
    }

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        // -1 means no move; only the arrow keys set a target row.
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER: {
                buscar();
                break;
            }
            case KeyEvent.VK_UP: {
                i = tblPrincipal.getSelectedRow() - 1;
                break;
            }
            case KeyEvent.VK_DOWN: {
                // With no selection getSelectedRow returns -1, so Down selects row 0, while Up
                // gives -2, which the range check ignores.
                i = tblPrincipal.getSelectedRow() + 1;
                break;
            }
        }
        // Keeps the target inside the table, so Up on the first row and Down on the last do
        // nothing.
        if (i >= 0 && i < tblPrincipal.getRowCount()) {
            tblPrincipal.setRowSelectionInterval(i, i);
            tblPrincipal.scrollRectToVisible(tblPrincipal.getCellRect(i, 0, true));
        }
    }

    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {
        // Only a double click confirms; a single click just selects the row.
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        // Reached when the dialog closes any other way, such as through the window's close button,
        // and then reports null.
        if (callback != null && !ok) {
            callback.acao(null);
        }
    }

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        if (callback != null) {
            // The selected row index is looked up in chavesItens; with no selection, the callback
            // receives null.
            callback.acao(tblPrincipal.getSelectedRow() != -1 ? chavesItens.get(tblPrincipal.getSelectedRow()) : null);
        }
        // Set before fechar because dispose triggers formWindowClosed, which must already see ok
        // as true.
        ok = true;
        fechar();
    }

    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblTexto;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;
}
