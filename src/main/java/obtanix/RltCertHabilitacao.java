/*
 * Lets the user pick a supplier of the current body (Global.Orgao.id) and one of four certificate
 * models, then previews or prints that certificate through a report class. The constructor builds
 * the Swing form, fixes its size and centers it, and loads every supplier of that body into the
 * combo ordered by name, recording in ht1 the index each id landed at. The supplier search reads
 * ht1 to move the combo to the supplier found there, so ht1 must stay in step with the combo's
 * item order. The buttons and the F5, F6 and F7 hooks either close the dialog or call ok, which
 * builds a SELECT for the selected supplier, passes it to the report matching the chosen model,
 * and then closes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.Dimension;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class RltCertHabilitacao extends HotkeyDialog {

    // id do fornecedor -> posição no combo
    private Hashtable ht1 = new Hashtable();
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarFornecedor;
    private JPanel pnlCorpo;
    private JRadioButton rdModelo4;
    private JRadioButton rdModeloI;
    private JRadioButton rdModeloII;
    private JRadioButton rdModeloIII;
    private JRadioButton rdMotorista4;
    private JComboBox txtFornecedores;
    /**
     * Database access handed in by the caller. Its connection fills the supplier combo and is
     * passed to every report built in ok, so it has to be assigned before preencherCombo runs.
     */
    private Acesso acesso;

    /**
     * Only creates the widgets, lays them out with GroupLayout and wires their listeners. It must
     * run before any method that touches txtFornecedores, ht1's combo or the radio buttons, since
     * those fields are null until here.
     */
    private void initComponents() {
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        rdModeloI = new javax.swing.JRadioButton();
        rdModeloII = new javax.swing.JRadioButton();
        rdModeloIII = new javax.swing.JRadioButton();
        rdModelo4 = new javax.swing.JRadioButton();
        jLabel8 = new javax.swing.JLabel();
        txtFornecedores = new javax.swing.JComboBox();
        lblBuscarFornecedor = new componente.EddyLinkLabel();
        jSeparator2 = new javax.swing.JSeparator();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window from its frame disposes it, with the same end result as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Certificado de Habilitação");
        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Header strip: title above subtitle on the left and the printer icon on the right,
        // separated by a gap of at least 50 that grows to keep the icon against the right edge.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 50, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel6)
                .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        // jPanel2 is docked at SOUTH and holds the button row, so the buttons stay at the bottom
        // however the body stretches.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button row: Imprimir, Visualizar and Cancelar from left to right under a full-width
        // separator, with a trailing gap of at least 51 that takes up any extra width.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
                .add(jPanel4Layout.createSequentialGroup()
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(51, Short.MAX_VALUE))))
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(9, 9, 9))
                );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        // Titled border that frames the four model choices as one group on screen.
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Modelos", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        jPanel3.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jPanel3.setOpaque(false);
        Group.add(rdModeloI);
        rdModeloI.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // Modelo 1 starts selected, so ok has a branch to run even if the user never touches the
        // model choices.
        rdModeloI.setSelected(true);
        rdModeloI.setText("Modelo 1");
        rdModeloI.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModeloI.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdModeloI.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdModeloI.setOpaque(false);
        // Only Modelo 1 and Modelo 2 have listeners, and each one retitles the header. Selecting
        // Modelo 3 or Modelo 4 leaves whatever title was shown last.
        rdModeloI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdModeloIActionPerformed(evt);
            }
        });

        Group.add(rdModeloII);
        rdModeloII.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModeloII.setText("Modelo 2");
        rdModeloII.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModeloII.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdModeloII.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdModeloII.setOpaque(false);
        rdModeloII.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdModeloIIActionPerformed(evt);
            }
        });

        Group.add(rdModeloIII);
        rdModeloIII.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModeloIII.setText("Modelo 3");
        rdModeloIII.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModeloIII.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdModeloIII.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdModeloIII.setOpaque(false);

        Group.add(rdModelo4);
        rdModelo4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdModelo4.setText("Modelo 4");
        rdModelo4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdModelo4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rdModelo4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdModelo4.setOpaque(false);

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // A flexible leading gap pushes the four radios, with fixed widths 73, 81, 77 and 77,
        // toward the right side of the panel.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(rdModeloI, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdModeloII, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 81, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdModeloIII, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 77, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdModelo4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 77, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rdModeloI)
                .add(rdModeloII)
                .add(rdModeloIII)
                .add(rdModelo4))
                .addContainerGap(29, Short.MAX_VALUE))
                );
        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setForeground(new java.awt.Color(153, 0, 0));
        jLabel8.setText("Fornecedor:");
        txtFornecedores.setBackground(new java.awt.Color(250, 250, 255));
        txtFornecedores.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        txtFornecedores.setForeground(new java.awt.Color(0, 0, 102));
        lblBuscarFornecedor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarFornecedor.setOpaque(false);
        // Clicking the magnifier icon opens the supplier search instead of scrolling through the
        // combo.
        lblBuscarFornecedor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarFornecedorMouseClicked(evt);
            }
        });

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the supplier label and search icon share one row, the combo stretches below
        // it with a 12-pixel left indent, and the models panel sits beneath at a fixed width of
        // 344.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator1)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblBuscarFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(txtFornecedores, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 344, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel8)
                .add(lblBuscarFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFornecedores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        jPanel3.getAccessibleContext().setAccessibleName("Modelos\n");
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        // pack sizes the dialog to its preferred sizes. The constructor then replaces that size
        // with the fixed one set in centralizar_form.
        pack();
    }

    private void rdModeloIActionPerformed(java.awt.event.ActionEvent evt) {
        // Same caption as the initial title, but with a trailing colon.
        labTitulo.setText("Certificado de Habilitação: ");
    }

    private void lblBuscarFornecedorMouseClicked(java.awt.event.MouseEvent evt) {
        buscarFornecedor();
    }

    private void rdModeloIIActionPerformed(java.awt.event.ActionEvent evt) {
        // Retitles the header to match the registration certificate that Modelo 2 emits.
        labTitulo.setText("Certificado de Cadastro: ");
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        // Visualizar passes true, meaning preview. Imprimir passes false, meaning print.
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Hook for the key named on the Visualizar caption; it previews just as the button does.
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Hook for the key named on the Cancelar caption; it closes without emitting anything.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Hook for the key named on the Imprimir caption; it prints just as the button does.
     */
    protected void eventoF6() {
        ok(false);
    }

    public RltCertHabilitacao(Acesso acesso) {
        super(null, true);
        // The order of these steps matters. acesso is set first because preencherCombo queries
        // through it. initComponents creates the combo that preencherCombo fills. centralizar_form
        // runs after the pack inside initComponents, so its fixed size is the one that sticks.
        this.acesso = acesso;
        initComponents();
        centralizar_form();
        preencherCombo();
    }

    private void buscarFornecedor() {
        // The search runs on the same connection and body as the combo, so a supplier it returns
        // is normally one of those already loaded into ht1.
        DlgBuscaFornecedor dlg = new DlgBuscaFornecedor(acesso.getConexao(), Global.Orgao.id, new DlgBuscaFornecedor.Callback() {

            public void acao(DlgBuscaFornecedor.Fornecedor fornecedor) {
                // A null result leaves the current combo selection as it was.
                if (fornecedor != null) {
                    // Turns the supplier id into its combo index through ht1. For example, with
                    // ht1 holding {7→0, 3→1}, choosing id 3 selects the second item. The lookup
                    // finds a position only when id_fornecedor equals an Integer key stored by
                    // preencherCombo.
                    txtFornecedores.setSelectedIndex((Integer) ht1.get(fornecedor.id_fornecedor));
                }
            }
        }, null, "Busca de Fornecedores");
        // Shows the search. The selection change happens later, inside the callback.
        dlg.setVisible(true);
    }

    /**
     * Fills the combo and ht1 together from one query. Each row appends one item and records that
     * item's index under the row's id.
     */
    private void preencherCombo() {
        try {
            // The "order by nome" sets the combo order, and therefore the indexes recorded in ht1.
            String sql = "SELECT id_fornecedor, nome FROM fornecedor where id_orgao=" + Util.quotarStr(Global.Orgao.id) + " order by nome";
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            // i counts the rows read, so it always equals the index the next addItem will occupy.
            int i = 0;
            while (qry.next()) {
                // Each item pairs the display name (alias) with the raw id (valor). ok later reads
                // the id back through getValor to build its WHERE clause.
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtFornecedores.addItem(valor);
                // Trace: rows ordered by name give "Alfa" with id 7, then "Beta" with id 3. The
                // combo shows Alfa, Beta, and ht1 becomes {7→0, 3→1}. If an id appeared twice, the
                // later row would overwrite the earlier index.
                ht1.put(qry.getInt(1), i++);
            }
            // Closing the statement also closes its ResultSet under JDBC rules.
            qry.getStatement().close();
        } catch (Exception e) {
            // A query failure is rethrown unchecked, so it escapes the constructor and no dialog
            // is returned to the caller.
            throw new RuntimeException(e);
        }
        // When the query returns no rows, the combo stays empty and nothing is selected.
        if (txtFornecedores.getItemCount() > 0) {
            txtFornecedores.setSelectedIndex(0);
        }
    }

    private void fechar() {
        // Disposing ends the dialog. The buttons, the F5 hook and the end of ok all come through
        // here.
        dispose();
    }

    private void centralizar_form() {
        // The fixed 393x280 size replaces the packed size, and the centering below uses it.
        // Example on a 1366x768 screen: x = (1366 − 393) / 2 = 486 after integer division, and y =
        // (768 − 280) / 2 = 244.
        setSize(393, 280);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Emits the certificate for the selected supplier. true means preview and false means print,
     * and the flag is passed straight to the report's emitir.
     */
    private void ok(Boolean visualizar) {
        String sql = "";
        // The model radios share one ButtonGroup, so at most one is selected, and that one alone
        // decides which query and report run. If none is selected, no branch runs and the dialog
        // simply closes.
        if (rdModeloI.isSelected()) {
            // Modelo 1 reads only the supplier's base columns from FORNECEDOR. The id comes
            // unquoted from the selected Valor, while the body id is quoted through
            // Util.quotarStr.
            sql = "SELECT nome, ENDERECO, ID_FORNECEDOR, ESTADO, CPF_CNPJ, ATIVIDADE, CIDADE FROM FORNECEDOR WHERE ID_FORNECEDOR=" + ((Valor) txtFornecedores.getSelectedItem()).getValor() + " and id_orgao=" + Util.quotarStr(Global.Orgao.id);
            RptCertHabilitacao rpt = new RptCertHabilitacao(acesso, sql, 1);
            try {
                // Failures inside the report are only printed. They do not stop the dialog from
                // closing afterwards.
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (rdModeloII.isSelected()) {
            // The left join keeps the supplier row even when obtanix_dados_fornecedor has no
            // matching row, and then every fd column comes back null. The join matches on both id
            // and body. This query has the same columns as Modelo 3 plus dt_certidao_falencia and
            // dt_certidao_estadual.
            sql = "SELECT f.nome, f.ENDERECO, f.ID_FORNECEDOR, f.CIDADE, f.BAIRRO, f.ESTADO, f.CPF_CNPJ, f.ATIVIDADE, f.INS_ESTADUAL, F.NUMERO, fd.CAPITAL_SOCIAL, fd.DT_VENCIMENTO, fd.DT_FGTS, fd.SITUACAO_CADASTRAL, fd.DT_DIV_ATIVA_UNIAO, fd.DT_ENTIDADE_PROFISSIONAL, fd.DT_INSS, fd.DT_ICMS, fd.DT_DIV_ATIVA_MUNIC, fd.DT_DEBITOS_TRABALHISTAS, FD.DT_ALVARA_SANITARIO, FD.OBS,fd.dt_certidao_falencia,fd.dt_certidao_estadual FROM FORNECEDOR f left join obtanix_dados_fornecedor fd on (f.id_fornecedor=fd.id_fornecedor and f.id_orgao=fd.id_orgao) WHERE f.ID_FORNECEDOR=" + ((Valor) txtFornecedores.getSelectedItem()).getValor() + " and f.id_orgao=" + Util.quotarStr(Global.Orgao.id);
            RptCertCadastro rpt = new RptCertCadastro(acesso, sql);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (rdModeloIII.isSelected()) {
            // Same joined query as Modelo 2, but without the two certidão date columns at the end,
            // and it feeds RptCertCadastro2.
            sql = "SELECT f.nome, f.ENDERECO, f.ID_FORNECEDOR, f.CIDADE, f.BAIRRO, f.ESTADO, f.CPF_CNPJ, f.ATIVIDADE, f.INS_ESTADUAL, F.NUMERO, fd.CAPITAL_SOCIAL, fd.DT_VENCIMENTO, fd.DT_FGTS, fd.SITUACAO_CADASTRAL, fd.DT_DIV_ATIVA_UNIAO, fd.DT_ENTIDADE_PROFISSIONAL, fd.DT_INSS, fd.DT_ICMS, fd.DT_DIV_ATIVA_MUNIC, fd.DT_DEBITOS_TRABALHISTAS, FD.DT_ALVARA_SANITARIO, FD.OBS FROM FORNECEDOR f left join obtanix_dados_fornecedor fd on (f.id_fornecedor=fd.id_fornecedor and f.id_orgao=fd.id_orgao) WHERE f.ID_FORNECEDOR=" + ((Valor) txtFornecedores.getSelectedItem()).getValor() + " and f.id_orgao=" + Util.quotarStr(Global.Orgao.id);
            RptCertCadastro2 rpt = new RptCertCadastro2(acesso, sql);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (rdModelo4.isSelected()) {
            // Same query text as Modelo 1. The only difference is the report class that renders
            // it.
            sql = "SELECT nome, ENDERECO, ID_FORNECEDOR, ESTADO, CPF_CNPJ, ATIVIDADE, CIDADE FROM FORNECEDOR WHERE ID_FORNECEDOR=" + ((Valor) txtFornecedores.getSelectedItem()).getValor() + " and id_orgao=" + Util.quotarStr(Global.Orgao.id);
            RptCertHabilitacaoModel4 rpt = new RptCertHabilitacaoModel4(acesso, sql, 1);
            try {
                rpt.emitir(visualizar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs after whichever branch was taken, including one whose report threw. Each preview or
        // print therefore closes the dialog, and emitting again requires opening a new one.
        fechar();
    }
}
