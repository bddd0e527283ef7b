/*
 * Shows a modal dialog where the user picks a supplier and then prints or previews the report
 * built by RptCertidaoNegativa for that supplier. Construction builds the components and at once
 * opens the supplier search, whose result fills three read-only labels; the "Buscar fornecedor"
 * link reopens the same search. Imprimir/F6 and Visualizar/F7 both go through ok, which reads the
 * supplier id back from its label, hands it to the report and closes the dialog, while Cancelar/F5
 * only disposes it. Those labels are the only state passed from the search step to the report
 * step.
 */
package obtanix;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RltCertidoesNegativas extends HotkeyDialog {

    /**
     * Passed unchanged to both the supplier search and the report, so both run under the same
     * access context.
     */
    private final Acesso acesso;
    private ButtonGroup Group;
    private ButtonGroup GroupFase;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarFOrnecedor;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    /**
     * The three value labels below hold the current selection: ok checks the name label to decide
     * whether a supplier is chosen and parses the id label to get the supplier key.
     */
    private JLabel txtCPFCNPJFornecedor;
    private JLabel txtIdFornecedor;
    private JLabel txtNomeFornecedor;

    /**
     * initComponents must run before buscarFornecedor, because the search writes into labels that
     * initComponents creates; in the other order the label fields would still be null.
     */
    public RltCertidoesNegativas(Acesso acesso) {
        super(null, true);

        this.acesso = acesso;
        initComponents();

        buscarFornecedor();
    }

    /**
     * Same action as the "F5 - Cancelar" button, so the key and the button close the dialog the
     * same way.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Prints without preview, matching the "F6 - Imprimir" button.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * Opens the preview, matching the "F7 - Visualizar" button.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Runs the search scoped to Global.Orgao.id with an empty initial filter; a null or empty
     * result clears all three labels, so cancelling a new search also drops any supplier picked
     * earlier and ok will then refuse to emit.
     */
    private void buscarFornecedor() {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, "",
                "Busca de fornecedores", false);
        if (fornecedor != null && fornecedor.length > 0) {
            preencherLabels(fornecedor);
        } else {
            txtIdFornecedor.setText("");
            txtNomeFornecedor.setText("");
            txtCPFCNPJFornecedor.setText("");
        }
    }

    /**
     * Expects the array to hold the id at index 0, the name at 1 and the document digits at 2, so
     * it needs at least three entries and a non-null index 2. An 11-character document such as
     * "12345678901" gets the ###.###.###-## mask; every other length, including the usual 14
     * digits, goes to the ##.###.###/####-## mask.
     */
    private void preencherLabels(String[] fornecedor) {
        txtIdFornecedor.setText(fornecedor[0]);
        txtNomeFornecedor.setText(fornecedor[1]);
        txtCPFCNPJFornecedor.setText(
                fornecedor[2].length() == 11 ? Util.mascarar("###.###.###-##", fornecedor[2]) : Util.mascarar("##.###.###/####-##", fornecedor[2]));
    }

    /**
     * Shared by the cancel paths and by ok once the report has been emitted.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Stops with an error and leaves the dialog open when the name label is blank or only spaces;
     * only the name is checked, the id label is not. Otherwise the id text is converted with
     * Util.extrairInteiro and the report is emitted, with visualizar true from Visualizar/F7 and
     * false from Imprimir/F6. The dialog closes only after emitir returns.
     */
    private void ok(boolean visualizar) {
        if (txtNomeFornecedor.getText().trim().isEmpty()) {
            Util.mensagemErro("Selecione um fornecedor!");
            return;
        }
        int id_fornecedor = Util.extrairInteiro(txtIdFornecedor.getText());
        RptCertidaoNegativa rpt = new RptCertidaoNegativa(acesso, id_fornecedor);
        rpt.emitir(visualizar);
        this.fechar();
    }

    /**
     * Places a title header in the NORTH region, the button bar in SOUTH and the supplier body in
     * CENTER of the content pane, then fixes the window size and centres it.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        GroupFase = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtNomeFornecedor = new JLabel();
        jLabel3 = new JLabel();
        txtIdFornecedor = new JLabel();
        jLabel4 = new JLabel();
        txtCPFCNPJFornecedor = new JLabel();
        lblBuscarFOrnecedor = new EddyLinkLabel();

        Group.add(rdMotorista4);

        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(
                javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Closing the window by its frame button disposes it just like Cancelar, with no report
        // emitted.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Relatório de certidões negativas");

        // The icon file must be on the classpath: getResource returns null for a missing resource,
        // and building an ImageIcon from a null URL throws.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The title label has a preferred width of 419 and may grow without limit, so it takes up
        // any extra width and keeps the icon pinned to the right edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(labTitulo, GroupLayout.DEFAULT_SIZE, 419,
                                        Short.MAX_VALUE)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(jLabel6)
                                .addContainerGap()));
        // The flexible top gap pushes both items to the bottom of the 65-pixel header; the title
        // sits on a fixed 21-pixel gap and the icon on the default container gap.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(
                                        jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                                                GroupLayout.TRAILING, jPanel1Layout
                                                        .createSequentialGroup()
                                                        .add(jLabel6)
                                                        .addContainerGap())
                                                .add(GroupLayout.TRAILING, jPanel1Layout
                                                        .createSequentialGroup()
                                                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .add(21, 21, 21)))));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to a named handler further down, and those handlers
        // call the same methods as the function keys.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            @Override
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
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Lays out one row with a 22-pixel indent and the buttons in the order Imprimir,
        // Visualizar, Cancelar, and a second row where the separator fills the width from a
        // preferred 485.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup()
                                .add(22, 22, 22)
                                .add(btnImprimir)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
                        .add(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 485,
                                        Short.MAX_VALUE)));
        // From top to bottom: the separator, a 14-pixel gap, the buttons aligned on their baseline
        // with Visualizar and Cancelar fixed at 25 pixels high, then a 13-pixel gap.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel4Layout.createSequentialGroup()
                                .add(jSeparator3, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(14, 14, 14)
                                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .add(13, 13, 13)));

        // The button bar fills jPanel2, which asks for 50 pixels of height in the SOUTH region.
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Código");

        txtNomeFornecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("Fornecedor:");

        txtIdFornecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("CPF/CNPJ:");

        txtCPFCNPJFornecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));

        lblBuscarFOrnecedor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        lblBuscarFOrnecedor.setText("Buscar fornecedor");
        lblBuscarFOrnecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblBuscarFOrnecedor.setOpaque(false);
        // A click on the link repeats the search, which either replaces the shown supplier or
        // clears it.
        lblBuscarFOrnecedor.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarFOrnecedorMouseClicked(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The captions form a right-aligned column and the values a left-aligned column next to
        // them that stretches to the panel width; the zero-to-unbounded gap pushes the search link
        // against the right margin.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 497, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, pnlCorpoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(
                                                        pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                .add(jLabel4)
                                                                .add(jLabel3)
                                                                .add(jLabel1))
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(
                                                        pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(txtNomeFornecedor,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .add(txtIdFornecedor,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .add(txtCPFCNPJFornecedor,
                                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)))
                                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(0, 0, Short.MAX_VALUE)
                                                .add(lblBuscarFOrnecedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap()));
        // Rows stack as separator (10 px), Código, Fornecedor and CPF/CNPJ, then an 18-pixel gap,
        // the 15-pixel link and a fixed 236-pixel gap at the bottom. Because the window size is
        // set explicitly below, this bottom gap does not make the dialog taller.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout
                                .createSequentialGroup()
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel1)
                                        .add(txtIdFornecedor, GroupLayout.PREFERRED_SIZE, 16,
                                                GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel3)
                                        .add(txtNomeFornecedor, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(jLabel4)
                                        .add(txtCPFCNPJFornecedor, GroupLayout.PREFERRED_SIZE, 14,
                                                GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(lblBuscarFOrnecedor, GroupLayout.PREFERRED_SIZE, 15,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(236, 236, 236)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // A fixed 507 by 270 size is used instead of pack, so the window is not sized from the
        // layout's preferred sizes; passing null to setLocationRelativeTo centres the dialog on
        // the screen.
        setSize(new java.awt.Dimension(507, 270));
        setLocationRelativeTo(null);
    }

    /**
     * Cancelar discards any selection without emitting a report.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Same path as F6: ok with visualizar false.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Same path as F7: ok with visualizar true.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    /**
     * Lets the user replace the supplier loaded when the dialog opened, or pick one if that first
     * search was cancelled.
     */
    private void lblBuscarFOrnecedorMouseClicked(java.awt.event.MouseEvent evt) {
        buscarFornecedor();
    }
}
