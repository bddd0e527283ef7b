/*
 * Edits the supplier certificate record stored in table OBTANIX_DADOS_FORNECEDOR, one row per
 * supplier and organ, as a Swing form built on ModeloCadastro. The constructor builds the
 * components, hides the two key fields and passes the key array to iniciarCadastro, which either
 * starts a new insertion or loads an existing row and looks up the supplier's name. The supplier
 * is chosen through procurarFornecedor, which runs on Enter, on leaving the name field, or from
 * the search button, and the flag sair_txtFornecedor records that a choice succeeded. Both save
 * paths call permitirSalvar, run SQL generated by the superclass, and commit only when exactly one
 * row changed, rolling back in every other case.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class CertidoesFornecedor extends ModeloCadastro {

    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * The same Acesso handed to super; both save methods run their generated statements through
     * its executarUpdate against the current getTransacao().
     */
    private Acesso acesso;
    /**
     * Insertion or alteration mode. iniciarCadastro sets it from whether a key was given, and
     * novoRegistro sets it back to insercao. permitirSalvar, salvarRegistro and salvarNovaCertidao
     * all branch on it, so it must be set before any save runs.
     */
    private TipoOperacao operacao;
    /**
     * True once a supplier has been confirmed, either by a search that filled the hidden code or
     * by loading an existing row. Entering txtFornecedor sets it back to false. permitirSalvar
     * refuses an alteration-mode save while it is false, so once the name field has been entered
     * during an edit, a fresh successful search is needed before saving.
     */
    private boolean sair_txtFornecedor = false;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private EddyNumericField eddyNumericField1;
    private JButton jButton1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelCodForn;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JTabbedPane jTabbedPane4;
    private JTable jTable1;
    private JTextArea jTextArea1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtBalancoUltimoExercicio;
    private EddyFormattedTextField txtCertidaoFalencia;
    private EddyFormattedTextField txtCertidaoFalencia1;
    private EddyFormattedTextField txtCertidaoFalencia2;
    private JTextField txtCodForn;
    /**
     * Hidden, read-only holder of the chosen supplier's code. procurarFornecedor writes it. Its
     * text serves as the emptiness test for a valid choice and as the unquoted id in both lookup
     * queries.
     */
    private JTextField txtCodFornecedor;
    /**
     * Certificate due-date field, named DT_VENCIMENTO. Focus is sent here after a supplier is
     * confirmed, after an existing record is loaded, and whenever jPanel1 gains focus.
     */
    private EddyFormattedTextField txtCodigo;
    private EddyFormattedTextField txtCodigo1;
    private EddyFormattedTextField txtCodigo2;
    private EddyFormattedTextField txtCodigo3;
    private EddyFormattedTextField txtCodigo4;
    private EddyFormattedTextField txtCodigo5;
    private EddyFormattedTextField txtCodigo6;
    private EddyFormattedTextField txtCodigo7;
    private EddyFormattedTextField txtCodigo8;
    private EddyFormattedTextField txtCodigo9;
    private JTextField txtFornecedor;
    private JTextField txtFornecedor1;
    private JTextField txtNome2;
    /**
     * Hidden, read-only holder of the organ id. The constructor and novoRegistro fill it from
     * Global.Orgao.id, and permitirSalvar quotes its text into the duplicate check.
     */
    private JTextField txtOrgao;
    private EddyFormattedTextField txtRrf;
    private JTextField txtSituacaoCNPJ;

    /**
     * Creates new form CertidoesFornecedor
     */
    public CertidoesFornecedor(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;

        // Must run before every line below, since each of them uses a component this call creates.
        // Calling iniciarCadastro earlier would dereference null fields.
        initComponents();

        // GroupLayout leaves invisible components out of the layout by default, so the two hidden
        // key fields take no space but still carry their values.
        txtOrgao.setVisible(false);

        txtCodFornecedor.setVisible(false);

        // Filled before iniciarCadastro, so the organ id is already present when the panel is
        // registered and when a new record is first checked and saved.
        txtOrgao.setText(Global.Orgao.id);

        // Chooses between insertion and alteration from the key array. In alteration mode it also
        // loads the row and the supplier name before the form is sized.
        iniciarCadastro(valorChavePrimaria);
        // Runs last, after the components exist and any existing record has been loaded into them.
        centralizarForm();
    }

    /**
     * Computes centring offsets from the current size, then enlarges the form to the full screen.
     * The location keeps the offsets computed before setSize. For example, a 1366 by 768 screen
     * and an 800 by 600 form give x = 283 and y = 84, and the form then becomes 1366 by 768 placed
     * at (283, 84).
     */
    public void centralizarForm() {
        Dimension dimension = this.getToolkit().getScreenSize(); //pega o tamanho da tela
        // The cast applies to the whole difference, and integer division then truncates. A
        // 567-pixel gap gives 283. A form wider than the screen gives a negative offset.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;

        int lar = (int) dimension.getWidth();//largura e altura do formulario
        int alt = (int) dimension.getHeight();
        this.setSize(lar, alt);
        this.setLocation(x, y);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Every component is created before any is configured, because the group layouts below
        // refer to components that sit in other, nested panels.
        jTabbedPane4 = new JTabbedPane();
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        txtFornecedor = new JTextField();
        txtCodFornecedor = new JTextField();
        jLabel10 = new JLabel();
        txtNome2 = new JTextField();
        jPanel2 = new JPanel();
        jLabel9 = new JLabel();
        txtCodigo1 = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtCodigo = new EddyFormattedTextField();
        jLabel11 = new JLabel();
        txtCodigo2 = new EddyFormattedTextField();
        jLabel12 = new JLabel();
        txtCodigo3 = new EddyFormattedTextField();
        jLabel13 = new JLabel();
        txtCodigo4 = new EddyFormattedTextField();
        jLabel14 = new JLabel();
        txtCodigo5 = new EddyFormattedTextField();
        jLabel6 = new JLabel();
        jLabel15 = new JLabel();
        txtCodigo6 = new EddyFormattedTextField();
        txtCodigo7 = new EddyFormattedTextField();
        jLabel17 = new JLabel();
        txtCodigo8 = new EddyFormattedTextField();
        txtCertidaoFalencia = new EddyFormattedTextField();
        jLabel19 = new JLabel();
        jLabel21 = new JLabel();
        txtCodigo9 = new EddyFormattedTextField();
        jLabel22 = new JLabel();
        txtCertidaoFalencia1 = new EddyFormattedTextField();
        jLabel23 = new JLabel();
        txtCertidaoFalencia2 = new EddyFormattedTextField();
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        txtBalancoUltimoExercicio = new EddyFormattedTextField();
        txtRrf = new EddyFormattedTextField();
        txtOrgao = new JTextField();
        jLabel16 = new JLabel();
        eddyNumericField1 = new EddyNumericField();
        jLabel18 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButton1 = new JButton();
        txtSituacaoCNPJ = new JTextField();
        jLabel20 = new JLabel();
        jLabelCodForn = new JLabel();
        txtCodForn = new JTextField();
        jPanel3 = new JPanel();
        jLabel26 = new JLabel();
        txtFornecedor1 = new JTextField();
        jLabel27 = new JLabel();
        jSeparator7 = new JSeparator();
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        
        // Focus reaching the first tab's panel is passed on to txtCodigo by
        // jPanel1formFocusGained.
        jPanel1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jPanel1formFocusGained(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout()
        );

        // White header strip with a preferred height of 23 pixels, holding the bold title above a
        // green separator.
        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN. Header and box titles use 1; ordinary
        // labels and fields use 0 at sizes 11 and 12.
        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Certidões do Fornecedor");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // The container gap after the title prefers 554 pixels but may grow to Short.MAX_VALUE, so
        // the title stays at the left edge as the strip widens.
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addContainerGap(554, Short.MAX_VALUE))
            .addComponent(jSeparator6, GroupLayout.DEFAULT_SIZE, 725, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTopoLayout.createSequentialGroup()
                .addComponent(jLabel8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator6))
        );

        // The header goes to BorderLayout.NORTH and pnlCentro later goes to CENTER, so the central
        // panel receives all of jPanel1's extra height.
        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Descrição do Fornecedor:");

        txtFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtFornecedor.setName(""); // NOI18N
        txtFornecedor.setPreferredSize(new Dimension(67, 21));
        // These listeners drive the supplier search. Gaining focus clears the confirmed flag,
        // while losing focus and releasing Enter both run procurarFornecedor with the typed text.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtFornecedorFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtFornecedorKeyReleased(evt);
            }
        });

        // Read-only, so the supplier code can only arrive through procurarFornecedor or through
        // the record load in iniciarCadastro.
        txtCodFornecedor.setEditable(false);
        txtCodFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        // The name matches the key column ID_FORNECEDOR that iniciarCadastro registers.
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        txtCodFornecedor.setPreferredSize(new Dimension(67, 21));
        txtCodFornecedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCodFornecedorActionPerformed(evt);
            }
        });

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel10.setText("Situação Cadastral:");

        // Free-text status field named SITUACAO_CADASTRAL. No listener is attached; its value goes
        // wherever the superclass takes the panel fields.
        txtNome2.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtNome2.setName("SITUACAO_CADASTRAL"); // NOI18N
        txtNome2.setPreferredSize(new Dimension(67, 21));

        jPanel2.setBackground(new Color(249, 251, 255));
        // Titled "Vencimentos" box inside pnlCentro that groups every date field. Its title uses
        // bold 11-point text.
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Vencimentos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11))); // NOI18N

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9.setText("F.G.T.S:");

        txtCodigo1.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        // The mask has slots of two, two and four digits separated by slashes, so it accepts eight
        // digits. Every date field in this box uses the same mask.
        txtCodigo1.setMask("##/##/####");
        // Upper-case name in the same style as the ID_FORNECEDOR and ID_ORGAO key columns. Each
        // date field below repeats this pattern of font, mask and name.
        txtCodigo1.setName("DT_FGTS"); // NOI18N
        txtCodigo1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo1FocusGained(evt);
            }
        });

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Certificado:");

        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo.setMask("##/##/####");
        txtCodigo.setName("DT_VENCIMENTO"); // NOI18N
        txtCodigo.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigoFocusGained(evt);
            }
        });

        jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText("Certidão Conjunta Federal:");

        txtCodigo2.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo2.setMask("##/##/####");
        txtCodigo2.setName("DT_DIV_ATIVA_UNIAO"); // NOI18N
        txtCodigo2.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo2FocusGained(evt);
            }
        });

        jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Dívida Ativa Municipal:");

        txtCodigo3.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo3.setMask("##/##/####");
        txtCodigo3.setName("DT_DIV_ATIVA_MUNIC"); // NOI18N
        txtCodigo3.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo3FocusGained(evt);
            }
        });

        jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("I.N.S.S:");

        txtCodigo4.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo4.setMask("##/##/####");
        txtCodigo4.setName("DT_INSS"); // NOI18N
        txtCodigo4.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo4FocusGained(evt);
            }
        });

        jLabel14.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText("I.C.M.S:");

        txtCodigo5.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo5.setMask("##/##/####");
        txtCodigo5.setName("DT_ICMS"); // NOI18N
        txtCodigo5.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo5FocusGained(evt);
            }
        });

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Entidade Profissional:");

        jLabel15.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel15.setText("Certidão Negativa de Débitos Trabalhistas:");

        txtCodigo6.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo6.setMask("##/##/####");
        txtCodigo6.setName("DT_DEBITOS_TRABALHISTAS"); // NOI18N
        txtCodigo6.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo6FocusGained(evt);
            }
        });

        txtCodigo7.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo7.setMask("##/##/####");
        txtCodigo7.setName("DT_ENTIDADE_PROFISSIONAL"); // NOI18N
        // txtCodigo7 is the only date field that also gets an action listener, and the handler it
        // calls has an empty body.
        txtCodigo7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCodigo7ActionPerformed(evt);
            }
        });
        txtCodigo7.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo7FocusGained(evt);
            }
        });

        jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel17.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel17.setText("Alvará Sanitário:");

        txtCodigo8.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo8.setMask("##/##/####");
        txtCodigo8.setName("DT_ALVARA_SANITARIO"); // NOI18N
        txtCodigo8.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo8FocusGained(evt);
            }
        });

        // The three certificate date fields starting here get no listener; they carry only a font,
        // a mask and a name.
        txtCertidaoFalencia.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCertidaoFalencia.setMask("##/##/####");
        txtCertidaoFalencia.setName("DT_CERTIDAO_FALENCIA"); // NOI18N

        jLabel19.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel19.setText("Certidão Negativa de Falência e Concordata:");

        jLabel21.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel21.setText("Contrato Social:");

        txtCodigo9.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodigo9.setMask("##/##/####");
        txtCodigo9.setName("DT_CONTRATO_SOCIAL"); // NOI18N
        txtCodigo9.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodigo9FocusGained(evt);
            }
        });

        jLabel22.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel22.setText("Certidão Negativa Estadual:");

        txtCertidaoFalencia1.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCertidaoFalencia1.setMask("##/##/####");
        txtCertidaoFalencia1.setName("DT_CERTIDAO_ESTADUAL"); // NOI18N

        jLabel23.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel23.setText("Certidão Negativa Municipal:");

        txtCertidaoFalencia2.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCertidaoFalencia2.setMask("##/##/####");
        txtCertidaoFalencia2.setName("DT_CERTIDAO_MUNICIPAL"); // NOI18N

        jLabel24.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel24.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel24.setText("I.R.R.F:");

        jLabel25.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel25.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel25.setText("Balanço do Último Exercício:");

        txtBalancoUltimoExercicio.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtBalancoUltimoExercicio.setMask("##/##/####");
        txtBalancoUltimoExercicio.setName("BALANCO_ULTIMO_EXERCICIO"); // NOI18N
        txtBalancoUltimoExercicio.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtBalancoUltimoExercicioFocusGained(evt);
            }
        });

        txtRrf.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtRrf.setMask("##/##/####");
        txtRrf.setName("DT_IRRF"); // NOI18N
        txtRrf.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtRrfFocusGained(evt);
            }
        });

        // Left column: Certificado, F.G.T.S, I.N.S.S, I.R.R.F, Entidade Profissional, Alvará
        // Sanitário and Contrato Social. Right column: the federal, municipal-debt, ICMS and labor
        // dates, then the falência, estadual and municipal certificate dates. Balanço do Último
        // Exercício sits in its own row below.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The flexible preferred gap between the two columns, default size up to Short.MAX_VALUE,
        // absorbs any extra width. The left pairs stay left and the trailing-aligned right pairs
        // stay flush right.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCodigo7, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtCodigo1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                        .addGap(32, 32, 32)
                                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtCodigo, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtCodigo4, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                    .addGap(1, 1, 1)
                                    .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(txtRrf, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(25, 25, 25)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtCodigo9, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtCodigo8, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addGap(0, 97, Short.MAX_VALUE)
                                        .addComponent(jLabel15))
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addGap(4, 4, 4)
                                        .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addGap(75, 75, 75)
                                        .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(txtCodigo2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtCodigo3, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtCodigo5, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtCodigo6, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel19)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCertidaoFalencia, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel22)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCertidaoFalencia1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel23)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCertidaoFalencia2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel25)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtBalancoUltimoExercicio, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The first three rows pair a right-column date with a left-column date on a shared
        // baseline. After that, each column stacks its remaining fields on its own, and the left
        // column ends with a 23-pixel gap under Balanço.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCodigo2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCodigo3, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12)
                    .addComponent(txtCodigo1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCodigo5, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14)
                    .addComponent(txtCodigo4, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13))
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel24)
                            .addComponent(txtRrf, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCodigo7, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCodigo8, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel17))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCodigo9, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel21))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtBalancoUltimoExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel25))
                        .addGap(23, 23, 23))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel15)
                            .addComponent(txtCodigo6, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCertidaoFalencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel19))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCertidaoFalencia1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel22))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCertidaoFalencia2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel23))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        // Hidden by the constructor. This read-only organ field is named like the ID_ORGAO key
        // column.
        txtOrgao.setEditable(false);
        txtOrgao.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtOrgao.setName("ID_ORGAO"); // NOI18N
        txtOrgao.setPreferredSize(new Dimension(67, 21));

        jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel16.setText("Capital Social:");

        eddyNumericField1.setText("CAPITAL_SOCIAL");
        eddyNumericField1.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        eddyNumericField1.setName("CAPITAL_SOCIAL"); // NOI18N

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel18.setText("Observação:");

        // Observation area of 5 rows by 20 columns, placed in jScrollPane1 and named obs.
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        jTextArea1.setRows(5);
        jTextArea1.setName("obs"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        // Search button icon loaded from /img/lupa_16.png on the classpath. If getResource returns
        // null for a missing file, the ImageIcon constructor throws while the form is being built.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Free-text field for the CNPJ status, named SITUACAO_CNPJ, with no listener attached.
        txtSituacaoCNPJ.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtSituacaoCNPJ.setName("SITUACAO_CNPJ"); // NOI18N
        txtSituacaoCNPJ.setPreferredSize(new Dimension(67, 21));

        jLabel20.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel20.setText("Situação CNPJ:");

        jLabelCodForn.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabelCodForn.setText("Código do Fornecedor:");

        // Read-only field next to the name field, named ID_FORNECEDOR like the hidden
        // txtCodFornecedor.
        txtCodForn.setEditable(false);
        txtCodForn.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtCodForn.setName("ID_FORNECEDOR"); // NOI18N
        txtCodForn.setPreferredSize(new Dimension(67, 21));
        txtCodForn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCodFornActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Width hints: txtFornecedor is 507 wide with a 31-pixel gap, where the 25-pixel search
        // button is trailing-aligned. The status and capital fields are 148 wide, and the
        // observation area starts at 567 and grows.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlCentroLayout.createSequentialGroup()
                        .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pnlCentroLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(pnlCentroLayout.createSequentialGroup()
                                        .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel16)
                                            .addComponent(jLabel10)
                                            .addComponent(jLabel18))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
                                            .addGroup(pnlCentroLayout.createSequentialGroup()
                                                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addComponent(eddyNumericField1, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                                                    .addGroup(pnlCentroLayout.createSequentialGroup()
                                                        .addComponent(txtNome2, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                            .addComponent(txtCodFornecedor, 0, 0, Short.MAX_VALUE)
                                                            .addComponent(txtOrgao, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))))
                                                .addGap(0, 0, Short.MAX_VALUE))))
                                    .addGroup(pnlCentroLayout.createSequentialGroup()
                                        .addGap(21, 21, 21)
                                        .addComponent(jLabel20)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtSituacaoCNPJ, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, Short.MAX_VALUE))))
                            .addGroup(GroupLayout.Alignment.TRAILING, pnlCentroLayout.createSequentialGroup()
                                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabelCodForn)
                                    .addComponent(txtCodForn, 0, 1, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel5)
                                    .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jButton1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, pnlCentroLayout.createSequentialGroup()
                                            .addComponent(txtFornecedor, GroupLayout.PREFERRED_SIZE, 507, GroupLayout.PREFERRED_SIZE)
                                            .addGap(31, 31, 31))))))
                        .addContainerGap())))
        );
        // Top to bottom: the label row; the code and name fields with the button; the Vencimentos
        // box at its preferred height; the status and capital rows beside the hidden key fields;
        // then the observation area, 102 pixels by default, which takes any remaining height.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabelCodForn))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1)
                    .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtCodForn, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCentroLayout.createSequentialGroup()
                        .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel10)
                            .addComponent(txtNome2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel20)
                            .addComponent(txtSituacaoCNPJ, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel16)
                            .addComponent(eddyNumericField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pnlCentroLayout.createSequentialGroup()
                        .addComponent(txtOrgao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addGap(6, 6, 6)
                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel18)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE))
                .addGap(10, 10, 10))
        );

        // pnlCentro fills the area under the header. Only this panel is passed to addContainer in
        // iniciarCadastro.
        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        // First tab. It holds pnlCentro, the only panel passed to addContainer, while the second
        // tab's jPanel3 is never registered.
        jTabbedPane4.addTab("Dados do Fornecedor", jPanel1);

        jLabel26.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel26.setText("Descrição do Fornecedor:");

        txtFornecedor1.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtFornecedor1.setName(""); // NOI18N
        txtFornecedor1.setPreferredSize(new Dimension(67, 21));
        txtFornecedor1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtFornecedor1FocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtFornecedor1FocusLost(evt);
            }
        });
        txtFornecedor1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtFornecedor1KeyReleased(evt);
            }
        });

        jLabel27.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel27.setText("Histórico do Fornecedor");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 102, 0));

        // Table model with four rows of nulls under the headings "Title 1" to "Title 4".
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));jScrollPane2.setViewportView(jTable1);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel26)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel27)
                        .addContainerGap(559, Short.MAX_VALUE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtFornecedor1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                            .addComponent(jSeparator7, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE))
                        .addContainerGap())))
            .addComponent(jScrollPane2)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(jLabel27)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator7)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel26)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtFornecedor1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Second tab: a bold title and separator, a name field with its own listeners, and the
        // table in jScrollPane2 at its preferred size.
        jTabbedPane4.addTab("Histórico Fornecedor", jPanel3);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        // The mnemonic letters F, C and O let Alt plus that key fire these buttons in the usual
        // look and feels. This button calls salvarNovaCertidao and closes the form; btnSalvarNovo
        // calls salvarRegistro and resets the form for another entry.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar Nova Certição");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar/Salvar Alteração");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        // Buttons laid out left to right: save, save new certificate, then cancel at 95 pixels
        // wide, under a 2-pixel separator.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jSeparator5)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSalvarFechar)
                    .addComponent(btnCancelar)
                    .addComponent(btnSalvarNovo))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The form itself stacks the tabbed pane above the button strip, and both stretch to the
        // full width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jTabbedPane4)
        );
        // The tabs get a fixed preferred height of 588 pixels, and the button strip below takes
        // whatever extra height the form has.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTabbedPane4, GroupLayout.PREFERRED_SIZE, 588, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Configures the superclass before any data is read: the table name, the two key columns, the
     * key values and the panel whose fields it manages. A null key array means a new record; any
     * other array loads the existing row and its supplier name.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        // Target table for the INSERT and UPDATE that gerarSqlInsercao and gerarSqlAlteracao
        // build.
        super.setTabela("OBTANIX_DADOS_FORNECEDOR");
        // Key columns are registered supplier first and organ second, both as VARCHAR.
        super.getChavePrimaria().addCampo("ID_FORNECEDOR", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("ID_ORGAO", Types.VARCHAR, null);
        // For a new record, null is passed through unchanged; novoRegistro resets the key the same
        // way.
        super.setValor(valorChavePrimaria);
        // pnlCentro contains jPanel2, so the date fields, the observation area and the hidden key
        // fields all lie inside the registered container.
        super.addContainer(pnlCentro);

        // In insertion mode the name field gets focus first, so the user starts by choosing the
        // supplier.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            txtFornecedor.requestFocus();
        } else {
            operacao = TipoOperacao.alteracao;
            // Runs before the lookup below, which builds its query from txtCodFornecedor's text.
            super.preencherCampos(true);
            // The supplier code enters the SQL as bare text and the organ id goes through
            // Util.quotarStr; permitirSalvar builds its duplicate check the same way.
            String sql = "select nome from fornecedor where id_fornecedor = " + txtCodFornecedor.getText() + " and id_orgao=" + Util.quotarStr(Global.Orgao.id);
            try {
                ResultSet qry = getTransacao().createStatement().executeQuery(sql);
                // The result of next() is not tested. When no supplier row matches, getString
                // throws, the catch prints the stack trace, and the name field keeps its previous
                // text.
                qry.next();
                txtFornecedor.setText(qry.getString(1));
                // After a successful load, focus goes to the first due-date field instead of the
                // name.
                txtCodigo.requestFocus();
                // Closes the statement and then the result set, once the name has been copied.
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set whether or not the lookup succeeded, so an edit form whose name field is never
            // entered passes the flag check in permitirSalvar.
            sair_txtFornecedor = true;
        }

    }

    /**
     * Closes through the superclass without saving; nothing is committed or rolled back here.
     */
    private void cancelar() {
        super.fechar();
    }

    /**
     * Opens the supplier search through Funcao.buscarFornecedor, passing the transaction, the
     * organ id, the typed text and a dialog title. Element 0 of the result is the code and element
     * 1 the name. A null result empties both fields, so a failed search never leaves an old code
     * behind.
     */
    private void procurarFornecedor(Object descricao) {
        // The last argument is true only when entry 20 of Global.configuracao equals "1". The cast
        // needs a String or null; every caller passes getText().
        String[] fornecedor = Funcao.buscarFornecedor(this.getTransacao(), Global.Orgao.id, (String) descricao, "Busca de fornecedores", Global.configuracao[20].equals("1"));
        if (fornecedor == null) {
            txtFornecedor.setText("");
            txtCodFornecedor.setText("");
            return;
        }

        // Both fields are written together, so the name shown always belongs to the code held.
        txtFornecedor.setText(fornecedor[1]);
        txtCodFornecedor.setText(fornecedor[0]);
    }

    /**
     * Passes false, so after saving the new certificate the form closes.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        salvarNovaCertidao(false);

    }

    /**
     * Cancel closes the form and discards any edits.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    /**
     * Saves the record and, by passing true, clears the form for another supplier instead of
     * closing.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        salvarRegistro(true);

    }

    /**
     * Panel focus is redirected to the first due-date field.
     */
    private void jPanel1formFocusGained(FocusEvent evt) {
        txtCodigo.requestFocus();
    }

    /**
     * The description is cleared first, so the search opens with an empty filter rather than the
     * current text.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        txtFornecedor.setText("");
        procurarFornecedor(txtFornecedor.getText());
        // Only a search that returned a code sets the flag and moves focus to the first due date;
        // a cancelled search leaves both fields empty.
        if (txtCodFornecedor.getText().length() > 0) {
            sair_txtFornecedor = true;
            txtCodigo.requestFocus();
        }

    }

    /**
     * This handler and the following focus and action handlers, up to
     * txtCodFornecedorActionPerformed, have empty bodies, so the events wired to them change
     * nothing.
     */
    private void txtRrfFocusGained(FocusEvent evt) {
    }

    private void txtBalancoUltimoExercicioFocusGained(FocusEvent evt) {
    }

    private void txtCodigo9FocusGained(FocusEvent evt) {
    }

    private void txtCodigo8FocusGained(FocusEvent evt) {
    }

    private void txtCodigo7FocusGained(FocusEvent evt) {
    }

    private void txtCodigo7ActionPerformed(ActionEvent evt) {
    }

    private void txtCodigo6FocusGained(FocusEvent evt) {
    }

    private void txtCodigo5FocusGained(FocusEvent evt) {
    }

    private void txtCodigo4FocusGained(FocusEvent evt) {
    }

    private void txtCodigo3FocusGained(FocusEvent evt) {
    }

    private void txtCodigo2FocusGained(FocusEvent evt) {
    }

    private void txtCodigoFocusGained(FocusEvent evt) {
    }

    private void txtCodigo1FocusGained(FocusEvent evt) {
    }

    private void txtCodFornecedorActionPerformed(ActionEvent evt) {
    }

    /**
     * Only Enter starts a search; other keys just edit the description text.
     */
    private void txtFornecedorKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            procurarFornecedor(txtFornecedor.getText());
            if (txtCodFornecedor.getText().length() > 0) {
                sair_txtFornecedor = true;
                txtCodigo.requestFocus();
            }
        }
    }

    /**
     * Leaving the name field searches with whatever text it holds, so tabbing out either confirms
     * the supplier or clears it.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        procurarFornecedor(txtFornecedor.getText());
        if (txtCodFornecedor.getText().length() > 0) {
            sair_txtFornecedor = true;
            txtCodigo.requestFocus();
        }
    }

    /**
     * Any return to the field cancels the earlier confirmation until a new search succeeds.
     */
    private void txtFornecedorFocusGained(FocusEvent evt) {
        sair_txtFornecedor = false;
    }

    /**
     * Handlers for the history tab's name field; all three have empty bodies.
     */
    private void txtFornecedor1FocusGained(FocusEvent evt) {
    }

    private void txtFornecedor1FocusLost(FocusEvent evt) {

    }

    private void txtFornecedor1KeyReleased(KeyEvent evt) {
    }

    private void txtCodFornActionPerformed(ActionEvent evt) {
    }

    /**
     * Check shared by both save paths. It shows a message and returns false when no supplier code
     * is set, when a row for this supplier and organ already exists in insertion mode, or when the
     * supplier was not confirmed in alteration mode. Otherwise it returns true.
     */
    private boolean permitirSalvar() {
        // An empty code means no search has succeeded, so this check blocks a save in either mode.
        if (txtCodFornecedor.getText().length() == 0) {
            Util.mensagemAlerta("É necessario escolher um fornecedor");
            return false;
        }


        // The duplicate check applies only to new records, since an edit updates the row it
        // loaded.
        if (this.operacao != TipoOperacao.alteracao) {
            // Uses txtOrgao's text as the organ id; the constructor and novoRegistro keep it equal
            // to Global.Orgao.id.
            String sql = "select id_fornecedor from obtanix_dados_fornecedor where id_fornecedor = " + txtCodFornecedor.getText() + " and " + "id_orgao=" + Util.quotarStr(txtOrgao.getText());
            try {
                ResultSet qry = getTransacao().createStatement().executeQuery(sql);
                // Any returned row means the supplier already has data for this organ. The
                // statement and result set are closed before returning false.
                if (qry.next()) {
                    Util.mensagemErro("Dados para esse fornecedor já foram cadastrados!");
                    qry.getStatement().close();
                    qry.close();
                    return false;
                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                // A failure of the query only prints the stack trace and then falls through to the
                // final return true.
                e.printStackTrace();
            }
        } else if (!sair_txtFornecedor) {
            // Reached only in alteration mode, after the name field was entered without a later
            // successful search.
            Util.mensagemErro("Informe um fornecedor corretamente!");
            return false;
        }
        return true;
    }

    /**
     * Called by btnSalvarNovo. Depending on operacao, it has the superclass generate an INSERT or
     * an UPDATE, runs it, and commits only when exactly one row changed. For example, 1 row
     * commits and then resets or closes the form; 0 rows throws "O registro não foi salvo."; 3
     * rows rolls back and throws "Múltiplos registros afetados.". Every failure ends in the catch,
     * which rolls back, reports through Util.erro and returns without resetting or closing.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }

        String sql;
        int registrosAfetados = 0;

        try {
            // The mode set by iniciarCadastro or novoRegistro chooses between the insertion and
            // alteration SQL.
            switch (this.operacao) {
                case insercao:
                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    sql = super.gerarSqlAlteracao();

                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // This rollback runs before the throw, and the catch rolls back once more.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // The rollback has its own try, so a failure there is printed and the save error is
            // still shown.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after a commit. True prepares an empty form for another insertion; false
        // closes the form.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }

    }

    /**
     * Called by btnSalvarFechar. It saves changes to an existing record and then calls
     * salvarHistoricoCertidao. In insertion mode it alerts the user and returns before any SQL
     * runs, so nothing is rolled back and the form stays open. Otherwise it follows the same
     * one-row commit rule and error handling as salvarRegistro.
     */
    public void salvarNovaCertidao(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }

        String sql;
        int registrosAfetados = 0;

        try {
            // Only alteration mode reaches the update; insertion mode leaves at the alert.
            switch (this.operacao) {
                case insercao:

                    // A record must first exist through salvarRegistro before this path can update
                    // it.
                    Util.mensagemAlerta("Salve uma certidão para o Fornecedor!");
                    return;

                case alteracao:
                    sql = super.gerarSqlAlteracao();

                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
                // Runs only after the commit; its body is empty.
                salvarHistoricoCertidao();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }

    }

    /**
     * Empty body. salvarNovaCertidao calls it after each committed update.
     */
    public void salvarHistoricoCertidao() {
    }

    /**
     * Resets the form for a new insertion after a committed save with inserirNovo true. The order
     * matters: mode and key first, then the fields, then the organ id is restored, and the new
     * transaction comes last.
     */
    private void novoRegistro() {
        this.operacao = TipoOperacao.insercao;
        // Clearing the key makes the next save generate an insertion for a new row.
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // txtOrgao lies inside pnlCentro, which the line above passed to limparCampos. The organ
        // id is written back so the duplicate check and the insert have it.
        txtOrgao.setText(Global.Orgao.id);
        novaTransacao();
        // If focus moves to the name field, txtFornecedorFocusGained also clears the confirmation
        // flag.
        txtFornecedor.requestFocus();
    }

}
