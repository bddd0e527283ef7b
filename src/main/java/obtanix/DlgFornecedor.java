/*
 * Shows a print-options dialog for a supplier report and turns the chosen options into one SQL
 * query that RptFornecedor prints or previews. The user picks a sort order, an optional
 * CNAE/activity filter from a combo filled from the CNAE table, and an optional single supplier
 * chosen by code or by name. The code and name fields look each other up through Funcao and share
 * the fornecedor_encontrado flag, which decides whether the code field is wiped when it loses
 * focus. The constructors that take an Acesso build the components first, then store the access
 * object, then fill the combo, because preencherCnae needs both.
 */
package obtanix;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Besides the buttons, the dialog overrides eventoF5, eventoF6 and eventoF7 from HotkeyDialog,
 * whose bodies repeat the Cancel, Print and Preview actions with an extra dispose first.
 */
public class DlgFornecedor extends HotkeyDialog {

    /**
     * Holds rdGeral and rdIndividual, so exactly one CNAE scope (all, or only the selected one) is
     * chosen at a time.
     */
    private ButtonGroup GroupConta;
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private ButtonGroup GroupVencimento;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Makes the two sort-order radios exclusive; buttonGroup1 does the same for the two
     * supplier-scope radios.
     */
    private ButtonGroup buttonGroup;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator10;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdFornecedor;
    private JRadioButton rdFornecedorGeral;
    private JRadioButton rdGeral;
    private JRadioButton rdIndividual;
    private JRadioButton rdOrdemCnae;
    private JRadioButton rdOrdemFornece;
    /**
     * Filled by preencherCnae with one CampoValor per CNAE row; an index of -1 means no activity
     * has been chosen yet.
     */
    private JComboBox txtCnae;
    /**
     * Supplier id typed by the user; its key and focus listeners keep txtFornecedor and the
     * fornecedor_encontrado flag in step with it.
     */
    private EddyNumericField txtCodFornecedor;
    private JTextField txtFornecedor;
    /**
     * Database access used to fill the CNAE combo, to look suppliers up and to run the report; it
     * stays null until an Acesso constructor sets it after initComponents.
     */
    private Acesso acesso;


    /**
     * Builds three regions in the content pane's BorderLayout: a header at NORTH, the button bar
     * at SOUTH and the option panel at CENTER, then packs the dialog to its preferred size; every
     * other method expects these components to exist.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        GroupVencimento = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdOrdemFornece = new JRadioButton();
        jSeparator5 = new JSeparator();
        jSeparator7 = new JSeparator();
        rdGeral = new JRadioButton();
        rdIndividual = new JRadioButton();
        txtCnae = new JComboBox();
        rdOrdemCnae = new JRadioButton();
        jSeparator10 = new JSeparator();
        rdFornecedorGeral = new JRadioButton();
        rdFornecedor = new JRadioButton();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();

        // Closing by the window button disposes the dialog, the same end state as Cancel and F5.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is bold and 0 is plain, so the title is bold and the subtitle plain.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("FORNECEDOR");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(this.getClass()
                .getResource("/img/imprimir_48.png"))); 

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Labels sit on the left and the icon on the right; the gap between them starts at 153 and
        // may grow without limit, so extra width pushes the icon to the edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(labTitulo)
                        .add(labSubTitulo))
                        .addPreferredGap(LayoutStyle.RELATED, 153, Short.MAX_VALUE)
                        .add(jLabel6)
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                        .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); 
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button only forwards to its handler; Cancel closes, Print and Preview both go
        // through ok with a different flag.
        btnCancelar.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11)); 
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11)); 
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The 116-pixel leading gap can stretch, which keeps the three buttons right-aligned in
        // the order Print, Preview, Cancel, with the separator spanning the full width above them.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(116, Short.MAX_VALUE)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdOrdemFornece.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdOrdemFornece);
        rdOrdemFornece.setFont(new Font("Dialog", 0, 11)); 
        // Sort by supplier is the default order when the dialog opens.
        rdOrdemFornece.setSelected(true);
        rdOrdemFornece.setText("Ordem de fornecedores");
        rdOrdemFornece.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdGeral.setBackground(new Color(255, 255, 255));
        GroupConta.add(rdGeral);
        rdGeral.setFont(new Font("Dialog", 0, 11)); 
        // With this default the report covers all activities until the user switches to
        // rdIndividual.
        rdGeral.setSelected(true);
        rdGeral.setText("Todos os CNAES/Atividades");
        rdGeral.setActionCommand("Todos os Cnaes/Atividades");
        rdGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdGeral.addFocusListener(
                new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                rdGeralFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                rdGeralFocusLost(evt);
            }
        });

        rdIndividual.setBackground(new Color(255, 255, 255));
        GroupConta.add(rdIndividual);
        rdIndividual.setFont(new Font("Dialog", 0, 11)); 
        rdIndividual.setText("Somente o (CNAE/Atividade) selecionado");
        rdIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdIndividual.addFocusListener(
                new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                rdIndividualFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                rdIndividualFocusLost(evt);
            }
        });

        txtCnae.setBackground(new Color(250, 250, 250));
        txtCnae.setFont(new Font("Dialog", 0, 11)); 

        rdOrdemCnae.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rdOrdemCnae);
        rdOrdemCnae.setFont(new Font("Dialog", 0, 11)); 
        rdOrdemCnae.setText("Ordem de CNAE/Atividade");
        rdOrdemCnae.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        buttonGroup1.add(rdFornecedorGeral);
        rdFornecedorGeral.setFont(new Font("Dialog", 0, 11)); 
        // Default supplier scope is all suppliers, so a plain Print lists every supplier of the
        // current organ.
        rdFornecedorGeral.setSelected(true);
        rdFornecedorGeral.setText("Todos os fornecedores");
        rdFornecedorGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        buttonGroup1.add(rdFornecedor);
        rdFornecedor.setFont(new Font("Dialog", 0, 11)); 
        rdFornecedor.setText("Somente o fornecedor selecionado");
        rdFornecedor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11)); 
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); 
        // Losing focus clears both supplier fields when the last lookup found nothing; see
        // txtCodFornecedorFocusLost.
        txtCodFornecedor.addFocusListener(
                new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Runs a lookup after every key release, so the name follows the code as it is typed.
        txtCodFornecedor.addKeyListener(
                new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11)); 
        // Leaving the name field searches by the typed text and overwrites both the code and the
        // name.
        txtFornecedor.addFocusListener(
                new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The combo and the code/name pair are indented 17 pixels under the radios they belong to;
        // the code field is fixed at 44 pixels wide while the name field and the combo take the
        // remaining width.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jSeparator1)
                        .add(GroupLayout.TRAILING, jSeparator5)
                        .add(jSeparator7)
                        .add(jSeparator10)
                        .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(txtCnae, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor))))
                        .add(rdIndividual, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(rdFornecedorGeral)
                        .add(rdFornecedor)
                        .add(rdGeral, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdOrdemFornece, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE)
                        .add(41, 41, 41)
                        .add(rdOrdemCnae, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 11, Short.MAX_VALUE)))
                        .addContainerGap())
        );

        // Top to bottom: sort order, CNAE scope with its combo, then supplier scope with the code
        // and name fields, each block split by a 2-pixel separator.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(rdOrdemFornece)
                        .add(rdOrdemCnae))
                        .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(rdGeral)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdIndividual)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCnae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFornecedorGeral)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rdFornecedor)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator10, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above; without it the window would open at
        // its default size.
        pack();
    }

    /**
     * Preview passes true and Print passes false; ok hands that flag straight to RptFornecedor.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Name search; on success both fields are filled from the result, otherwise both are emptied.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Each keystroke looks up the current text, so typing 1 then 2 looks up supplier 1 and then
     * 12. Text that is not an integer, such as an emptied field, blanks the name without touching
     * fornecedor_encontrado, which keeps the value the last lookup set.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Clears the code together with its name when the last lookup failed, so a code with no
     * matching supplier is not left on screen; since the flag starts false, leaving the field
     * before any lookup also clears it.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (fornecedor_encontrado == false) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    private void rdIndividualFocusLost(FocusEvent evt) {
    }

    private void rdIndividualFocusGained(FocusEvent evt) {
    }

    private void rdGeralFocusLost(FocusEvent evt) {
    }

    private void rdGeralFocusGained(FocusEvent evt) {
    }
    private int n_tent = 0;
    /**
     * Written by both buscarFornecedor overloads and read only by txtCodFornecedorFocusLost.
     */
    private boolean fornecedor_encontrado = false;

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        fechar();
        ok(false);
    }

    @Override
    protected void eventoF7() {
        fechar();
        ok(true);
    }

    /**
     * Replaces the combo contents with every row of CNAE, each labelled "SUB_CLASSE -
     * SUB_CLASSE_DESCRICAO" and keyed by SUB_CLASSE. Because removeAllItems runs first, calling it
     * again does not duplicate entries. acesso must already be set.
     */
    public void preencherCnae() {
        txtCnae.removeAllItems();
        String sql = "SELECT r.SUB_CLASSE,\n"
                + "r.SUB_CLASSE_DESCRICAO\n"
                + "FROM CNAE r";

        Vector v = new Vector<>();
        // getMatrizPura fills v with one Object[] per row, column 0 being SUB_CLASSE and column 1
        // its description, matching the SELECT order.
        acesso.getMatrizPura(sql, v);

        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(
                    Util.extrairStr(lin[0]) + " - " + Util.extrairStr(lin[1]),
                    lin[0].toString());
            txtCnae.addItem(cv);
        }
    }

    /**
     * Builds no components and sets no acesso; the two Acesso constructors chain through it and
     * then do both.
     */
    public DlgFornecedor(Window parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens with no parent window and non-modal.
     */
    public DlgFornecedor(Acesso acesso) {
        this(null, false);
        initComponents();
        this.acesso = acesso;
        preencherCnae();
        // Adding the first item to an empty combo selects it, so the selection is reset to -1
        // here; ok relies on this to tell that no activity was picked yet.
        txtCnae.setSelectedIndex(-1);
    }

    public DlgFornecedor(Acesso acesso, java.awt.Window parent) {
        // Like the other Acesso constructor, but owned by the given window; it is still non-modal.
        this(parent, false);
        initComponents();
        this.acesso = acesso;
        preencherCnae();
        txtCnae.setSelectedIndex(-1);
    }

    private void fechar() {
        // Releases the dialog's window resources; callers decide whether a report is run
        // afterwards.
        dispose();
    }

    /**
     * Every query is limited to the current organ through the WHERE on f.ID_ORGAO, then sorted by
     * the chosen order. The CNAE scope is checked before the supplier scope, so when rdIndividual
     * is selected the supplier radios and fields are ignored. relatorio is always 1 and subtitulo
     * stays empty in every branch shown.
     */
    private void ok(Boolean visualizar) {
        String where = "\nWHERE f.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        String sql = "";
        String titulo = "";
        String subtitulo = "";
        String ord = "";
        String and_atividade = "";

        int relatorio = 1;

        // Sorting by supplier gives " ORDER BY F.ID_FORNECEDOR DESC,fc.PRINCIPAL DESC", so each
        // supplier's rows come together with the rows whose PRINCIPAL is highest first; sorting by
        // CNAE swaps the first key for F.ID_CNAE.
        if (rdOrdemFornece.isSelected()) {
            ord = " ORDER BY F.ID_FORNECEDOR DESC,fc.PRINCIPAL DESC";

        } else if (rdOrdemCnae.isSelected()) {
            ord = ord + " ORDER BY F.ID_CNAE DESC,fc.PRINCIPAL DESC";

        } else {
            ord = ord + " ORDER BY FC.PRINCIPAL, F.ATIVIDADE";

        }

        // A single-activity report requires a combo selection; with none an alert is shown and no
        // report is started.
        if (rdIndividual.isSelected()) {
            if (txtCnae.getSelectedItem() == null || txtCnae.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Selecione uma atividade");
                return;
            }

            // Keeps the text before the first " - " of the selected item's string form, which is
            // the SUB_CLASSE part of the labels built by preencherCnae; a label "A - B" gives "A",
            // passed through Util.quotarStr before it goes into the SQL.
            String idCnae = Util.quotarStr(txtCnae.getSelectedItem().toString().split(" - ")[0]);

            // A supplier matches when one of its linked CNAE rows has the chosen SUB_CLASSE, or
            // when its ATIVIDADE text equals that SUB_CLASSE's description; DISTINCT drops
            // repeated rows produced by the joins.
            sql = "SELECT DISTINCT F.NOME, F.CPF_CNPJ, F.E_MAIL, C.SUB_CLASSE CNAE, C.SUB_CLASSE_DESCRICAO DESCRICAO, FC.PRINCIPAL\n"
                    + "FROM FORNECEDOR F\n"
                    + "INNER JOIN FORNECEDOR_CNAE FC ON F.ID_FORNECEDOR = FC.ID_FORNECEDOR\n"
                    + "INNER JOIN CNAE C on C.ID_CNAE = FC.ID_CNAE \n"
                    + where + "\nAND (C.SUB_CLASSE = " + idCnae + " OR F.ATIVIDADE = (SELECT SUB_CLASSE_DESCRICAO FROM CNAE "
                    + "\nWHERE SUB_CLASSE = " + idCnae + "))" + ord;

            // The same activity condition is passed separately to RptFornecedor, and this branch
            // alone passes true as the eighth argument.
            and_atividade = "\n AND (C.SUB_CLASSE = " + idCnae + " OR F.ATIVIDADE = (SELECT SUB_CLASSE_DESCRICAO FROM CNAE "
                    + "\nWHERE SUB_CLASSE = " + idCnae + "))";

            titulo = "RELAÇÃO DE FORNECEDORES POR CNAE/ATIVIDADE";
            System.out.println(sql);
            RptFornecedor rpt = new RptFornecedor(acesso, visualizar, sql, titulo, subtitulo, relatorio, this, true, and_atividade);
            rpt.exibirRelatorio();

        } else if (rdFornecedor.isSelected()) {
            // A blank code starts no report and shows no message; a non-integer code shows an
            // alert.
            String codFornecedor = txtCodFornecedor.getText().toString().trim();
            if (!codFornecedor.equals("")) {
                if (!Util.isInteger(codFornecedor)) {
                    Util.mensagemAlerta("Selecione um fornecedor");
                    return;
                }
                where += "\nAND f.ID_FORNECEDOR = " + Integer.parseInt(codFornecedor);
                titulo = "RELAÇÃO DE CNAES POR FORNECEDOR";
                String fornecedor = "";
                if (fornecedor.length() > 0) {
                    subtitulo += "\nFornecedor: " + fornecedor;
                }

                sql = "SELECT DISTINCT F.NOME, F.CPF_CNPJ, F.E_MAIL, C.SUB_CLASSE CNAE, C.SUB_CLASSE_DESCRICAO DESCRICAO, FC.PRINCIPAL\n"
                        + "FROM FORNECEDOR F\n"
                        + "INNER JOIN FORNECEDOR_CNAE fc ON F.ID_FORNECEDOR = FC.ID_FORNECEDOR\n"
                        + "INNER JOIN CNAE C on C.ID_CNAE = FC.ID_CNAE " + where + ord;
                System.out.println(sql);
                RptFornecedor rpt = new RptFornecedor(acesso, visualizar, sql, titulo, subtitulo, relatorio, this, false, and_atividade);
                rpt.exibirRelatorio();
            }
        } else { // rdFornecedorGeral
             // Lists every supplier of the organ with each of its CNAE links; because both joins
             // are inner, a supplier without any FORNECEDOR_CNAE row does not appear.
             sql = "SELECT DISTINCT F.NOME, F.CPF_CNPJ, F.E_MAIL, C.SUB_CLASSE CNAE, C.SUB_CLASSE_DESCRICAO DESCRICAO, FC.PRINCIPAL\n" +
                         "FROM FORNECEDOR F\n" +
                         "INNER JOIN FORNECEDOR_CNAE FC ON f.ID_FORNECEDOR = FC.ID_FORNECEDOR\n"+                            
                         "INNER JOIN CNAE C on C.ID_CNAE = FC.ID_CNAE " + where + ord;
             titulo = "TODOS OS FORNECEDORES";
             System.out.println(sql);
             RptFornecedor rpt = new RptFornecedor(acesso, visualizar, sql, titulo, subtitulo, relatorio, this, false, and_atividade);
             rpt.exibirRelatorio();
        }
    }

    /**
     * Returns the name for the id, or an empty string when Funcao returns null, and records which
     * case happened in fornecedor_encontrado so the focus-lost handler can act on it.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Funcao.buscarFornecedor yields either null or an array whose first element is the code and
     * second the name; the two fields are set from it, or both cleared, and the flag is updated
     * either way.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares", false);
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

}
