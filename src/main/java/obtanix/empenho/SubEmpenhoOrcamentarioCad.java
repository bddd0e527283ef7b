/*
 * Builds a Swing form over CONTABIL_EMPENHO, keyed by ID_REGEMPENHO, and fills it from the row
 * whose ID_EMPENHO is the number in txtNumero. That row must also have NUMERO 0 and TIPO_DESPESA
 * 'EMO' and belong to the current Global.exercicio and Global.Orgao.id. The constructor builds the
 * components, hands pnlCorpo to ModeloCadastro as root and lets it insert the field values; only
 * then does it look up that row by the number in txtNumero. selecionarEmpenho fills the
 * beneficiary label and calls selecionarFicha for the budget labels. It then rebuilds the
 * Detalhamento combo with preencherComboDetalhamento and asks Funcao.sugerirAplicacao to choose an
 * entry. Leaving txtNumero repeats the lookup and clears the number when it fails. All queries are
 * scoped by the shared Global.exercicio and Global.Orgao.id, and exercicio also picks between two
 * account-filter rules split at 2013.
 */
package obtanix.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;
import comum.cadastro.Projeto;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import obtanix.Global;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SubEmpenhoOrcamentarioCad extends ModeloCadastro {

    /**
     * Connection wrapper kept for this class's own lookups: newQuery for the combo, getVector for
     * the row lookups, and novaTransacao for the suggestion from 2013 on.
     */
    private final Acesso acesso;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JLabel labDespesa;
    /**
     * Public link label; its click handler in this class has an empty body.
     */
    public EddyLinkLabel labEmpenhoAberto;
    private JLabel labFornecedor;
    private JLabel labProjeto;
    private JLabel labRecurso;
    public EddyLinkLabel labRetencao;
    private JLabel labSub;
    private JLabel labUnidade;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    /**
     * Detalhamento combo: each item is a CampoValor whose display text is the masked account code
     * plus name and whose value is ID_REGPLANO; the items are loaded only by
     * preencherComboDetalhamento.
     */
    private JComboBox txtAplicacao;
    /**
     * Public so other code can reach the contract field; selecionarEmpenho overwrites it only
     * while the form is inserting.
     */
    public EddyFormattedTextField txtContrato;
    public EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private JTextField txtDocumento;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private JTextField txtPatrimonio;
    /**
     * Read-only display of the NUMERO column, set back to "0" when the number lookup fails.
     */
    private EddyNumericField txtSub;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;

    public SubEmpenhoOrcamentarioCad(Acesso acesso, String[] chave_valor, boolean consulta) {
        // Table name, key column array and the key values are passed to ModeloCadastro, which is
        // responsible for loading and saving the record.
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);

        this.acesso = acesso;

        initComponents();
        setRoot(pnlCorpo);
        inserirValoresCampos();

        // The boolean result is ignored here, so a number with no matching row simply leaves the
        // labels at their design-time text.
        selecionarEmpenho(Integer.parseInt(txtNumero.getText()));
    }

    /**
     * Builds the WHERE fragment that limits level-6 accounts of CONTABIL_PLANO_CONTA for the given
     * subelement code, then reloads txtAplicacao with them. Before 2013 the code must have at
     * least eight characters, or substring throws StringIndexOutOfBoundsException before the try
     * block; selecionarEmpenho then catches it and returns false.
     */
    private void preencherComboDetalhamento(String id_subelemento) {
        String where;
        // Before 2013 the branch depends on the first eight digits of the subelement (six for the
        // 459066 family), and each branch lists allowed ID_PLANO prefixes. From 2013 on, every
        // account whose code starts with '2' is offered.
        if (Global.exercicio < 2013) {
            // The tests run top to bottom and the first match wins, so 45906600 must stay ahead of
            // the six-digit 459066 test. For example, 45906600 offers only 212199900, while
            // 45906601 fails every eight-digit test, matches "459066" and offers 212120101,
            // 212120102 and 212199900. Any code not listed falls to the last branch, which keeps
            // 2121/2122 accounts with SISTEMA = 'F'.
            if (id_subelemento.substring(0, 8).equals("32902102")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 9) IN ('212130100', '212130300', '212150000')";
            } else if (id_subelemento.substring(0, 8).equals("46907301")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 5) IN ('21221', '21222', '21217')";
            } else if (id_subelemento.substring(0, 8).equals("32909100")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 9) IN ('212170401', '212170501', '212170402', '212170502', '212170403', '212170503')";
            } else if (id_subelemento.substring(0, 8).equals("46907102")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 5) IN ('21221', '21222', '21217')";
            } else if (id_subelemento.substring(0, 8).equals("46907199") || id_subelemento.substring(0, 8).equals("46909101")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 5) IN ('21221', '21222', '21217')";
            } else if (id_subelemento.substring(0, 8).equals("46909199") || id_subelemento.substring(0, 8).equals("46909160")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 7) IN ('2121701', '2121702')";
            } else if (id_subelemento.substring(0, 8).equals("32909201") || id_subelemento.substring(0, 8).equals("32909202") || id_subelemento.substring(0, 8).equals("32909299")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 9) IN ('212110100', '212210100', '212210200')";
            } else if (id_subelemento.substring(0, 8).equals("33909101") || id_subelemento.substring(0, 8).equals("33909102") || id_subelemento.substring(0, 8).equals("44909105") || id_subelemento.substring(0, 8).equals("44909199") || id_subelemento.substring(0, 8).equals("45909105")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 9) IN ('212170101', '212170102', '212170103', '212170104', '212170201', '212170202', '212170203', '212170204', '212199900')";
            } else if (id_subelemento.substring(0, 8).equals("45906600")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 9) IN ('212199900')";
            } else if (id_subelemento.substring(0, 6).equals("459066")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 9) IN ('212120101', '212120102', '212199900')";
            } else if (id_subelemento.substring(0, 8).equals("31909601")) {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 9) IN ('212120102')";
            } else {
                where = "SUBSTRING(ID_PLANO FROM 1 FOR 4) IN ('2121', '2122') and SISTEMA = 'F' ";
            }
        } else {
            where = "(ID_PLANO like '2%') ";
        }
        try {
            // Exercicio and the WHERE fragment are concatenated straight into the SQL; the
            // fragment is joined with AND only when non-empty, and ORDER BY ID_PLANO keeps the
            // combo sorted by account code.
            String sql = "SELECT ID_REGPLANO, ID_PLANO, NOME FROM CONTABIL_PLANO_CONTA "
                    + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND NIVEL = 6 "
                    + " " + (where.isEmpty() ? "" : "AND " + where) + " ORDER BY ID_PLANO";

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The combo is emptied first because the method runs again each time txtNumero loses
            // focus; without this, items from an earlier empenho would pile up.
            txtAplicacao.removeAllItems();
            while (qry.next()) {
                // Columns are 1 = ID_REGPLANO (stored value), 2 = ID_PLANO (masked as ###.##.##.##
                // for display) and 3 = NOME.
                CampoValor campo = new CampoValor(Util.mascarar("###.##.##.##", qry.getString(2)) + " - " + qry.getString(3), qry.getString(1));
                txtAplicacao.addItem(campo);
            }
        } catch (Exception ex) {
            // A failure mid-loop leaves whatever items were added before it, after the earlier
            // removeAllItems; the user sees an error dialog and the stack trace goes to standard
            // error.
            ex.printStackTrace();
            Util.mensagemErro("Erro ao preencher combo de detalhamento");
        }
    }

    /**
     * Looks up the empenho with the given number and fills the dependent labels and fields. It
     * returns true when a row is found, and false when none matches or anything inside the try
     * throws, including a short subelement code before 2013.
     */
    private boolean selecionarEmpenho(int id) {
        // FORNECEDOR and CONTABIL_DESPESA are LEFT JOINs, so a missing supplier or subelement
        // still yields a row with nulls. CONTABIL_FICHA_DESPESA is an INNER JOIN, so an empenho
        // without a ficha in the same exercicio and orgao returns no row. The id is an int
        // appended directly, and the orgao goes through Util.quotarStr.
        String sql = new StringBuilder()
                .append("SELECT F.NOME, E.ID_FICHA, SE.ID_DESPESA, E.ID_CONVENIO, E.ID_CONTRATO\n")
                .append("    FROM CONTABIL_EMPENHO E\n")
                .append("        LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n")
                .append("        INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA\n")
                .append("            AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n")
                .append("            AND FD.ID_ORGAO = E.ID_ORGAO\n")
                .append("        LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n")
                .append("    WHERE E.ID_EMPENHO = ").append(id).append("\n")
                .append("    AND E.ID_EXERCICIO = ").append(Global.exercicio).append("\n")
                .append("    AND E.ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n")
                .append("    AND E.NUMERO = 0 AND E.TIPO_DESPESA = 'EMO'").toString();

        // getVector is called before the try, so only failures after the query are turned into a
        // false result here.
        Vector matriz = acesso.getVector(sql);
        try {
            if (matriz.isEmpty()) {
                return false;
            } else {
                // Only the first row is used; its columns are 0 supplier name, 1 ficha, 2
                // subelement code, 3 convenio and 4 contrato.
                Object[] lin = (Object[]) matriz.get(0);
                labFornecedor.setText(Util.extrairStr(lin[0]));

                // Fills unit, despesa, projeto and recurso from the ficha; a null ficha becomes
                // whatever Util.extrairStr returns, and selecionarFicha skips the query when that
                // is blank.
                selecionarFicha(Util.extrairStr(lin[1]));

                // Contract and convenio are copied from the empenho only while inserting, so
                // editing an existing sub-empenho keeps the values already loaded into those
                // fields.
                if (this.isInsercao()) {
                    txtConvenio.setText(Util.extrairStr(lin[3]));
                    txtContrato.setText(Util.extrairStr(lin[4]));
                }

                // The combo is reloaded before sugerirAplicacao so the suggestion chooses among
                // the entries for this subelement, not a previous one.
                preencherComboDetalhamento(Util.extrairStr(lin[2]));
                // Uses the same 2013 split as preencherComboDetalhamento; from 2013 the suggestion
                // overload also receives a new transaction and the exercicio.
                if (Global.exercicio < 2013) {
                    Funcao.sugerirAplicacao(Util.extrairStr(lin[2]), txtAplicacao);
                } else {
                    Funcao.sugerirAplicacao(acesso.novaTransacao(), Util.extrairStr(lin[2]), txtAplicacao, Global.exercicio);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills the unit, despesa, projeto and recurso labels for a ficha of the current exercicio and
     * orgao. The ficha text is placed unquoted into the SQL, so it must be numeric or blank.
     */
    private void selecionarFicha(String ficha) {
        // Column 1 joins the function code, a dot, then the subfunction and program codes with
        // nothing between them. For example, function 04, subfunction 122 and program 0001 would
        // give "04.1220001".
        String sql = "SELECT U.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, \n"
                + "FU.ID_FUNCAO || '.' || SF.ID_FUNCAO||PR.ID_PROGRAMA, \n"
                + "PJ.ID_PROJETO || ' - ' || PJ.NOME AS PROJETO, \n"
                + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                + "D.ID_DESPESA || ' - ' || D.NOME \n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = F.ID_PROJETO AND PJ.ID_EXERCICIO = F.ID_EXERCICIO AND PJ.ID_ORGAO = F.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + Global.exercicio
                + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // A blank ficha skips the database and uses an empty Vector, so the labels keep their
        // current text instead of being cleared.
        Vector matriz = ficha.trim().isEmpty() ? new Vector() : acesso.getVector(sql);
        if (!matriz.isEmpty()) {
            Object[] lin = (Object[]) matriz.get(0);
            // Unit, despesa and projeto are masked for display, each mask ending in '*', while
            // recurso is shown as returned.
            labUnidade.setText(Util.mascarar("##.##.##*", Util.extrairStr(lin[0])));
            labDespesa.setText(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(lin[4])));
            // The projeto label is the function/program chain from column 1, a dot, and the masked
            // projeto code and name from column 2.
            labProjeto.setText(Util.extrairStr(lin[1]) + "." + Util.mascarar(Projeto.mascara + '*', Util.extrairStr(lin[2])));
            labRecurso.setText(Util.extrairStr(lin[3]));
        }
    }

    /**
     * Creates every component, wires its listeners to the handler methods below and lays out the
     * panels. Of those handlers, only txtNumeroFocusLost has a body.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        labSub = new JLabel();
        txtSub = new EddyNumericField();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        labFornecedor = new JLabel();
        labRecurso = new JLabel();
        labUnidade = new JLabel();
        labDespesa = new JLabel();
        labProjeto = new JLabel();
        txtDocumento = new JTextField();
        jLabel18 = new JLabel();
        txtPatrimonio = new JTextField();
        jLabel19 = new JLabel();
        txtAplicacao = new JComboBox();
        labRetencao = new EddyLinkLabel();
        jLabel35 = new JLabel();
        txtContrato = new EddyFormattedTextField();
        jLabel34 = new JLabel();
        txtConvenio = new EddyFormattedTextField();
        labEmpenhoAberto = new EddyLinkLabel();

        // Focus on the form itself goes to formFocusGained, whose body is empty.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N\u00b0:");

        // An empty decimal format plus integerOnly make the field accept whole numbers, which
        // txtNumeroFocusLost and the constructor later parse as int.
        txtNumero.setDecimalFormat("");
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("ID_EMPENHO");
        // Losing focus re-runs the empenho lookup; see txtNumeroFocusLost.
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        // Date field and its label both use the same blue foreground as a visual pair.
        txtData.setForeground(new Color(0, 51, 255));
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Data Sub-Empenho:");

        jLabel17.setFont(new Font("Dialog", 0, 11));
        jLabel17.setText("Vencimento");

        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");
        txtVencimento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtVencimentoFocusGained(evt);
            }
        });
        txtVencimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVencimentoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor Empenho:");

        txtValor.setFont(new Font("Dialog", 1, 12));
        txtValor.setName("VALOR");
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Hist\u00f3rico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 12));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setWrapStyleWord(true);
        // Sets the focus accelerator character of the history area, which Swing uses together with
        // the look-and-feel modifier key.
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO");
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtHistoricoFocusLost(evt);
            }
        });
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        labSub.setFont(new Font("Dialog", 1, 11));
        labSub.setText("-");

        // Not editable and not focusable, so the user cannot type a sub-empenho number; it is
        // changed only by code, such as the reset to "0".
        txtSub.setEditable(false);
        txtSub.setDecimalFormat("");
        txtSub.setFocusable(false);
        txtSub.setIntegerOnly(true);
        txtSub.setName("NUMERO");
        txtSub.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });
        txtSub.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtSubKeyReleased(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Documento:");

        jPanel2.setBackground(new Color(255, 255, 255));

        labFornecedor.setFont(new Font("Dialog", 1, 14));
        labFornecedor.setText("Benef\u00edciario");

        labRecurso.setFont(new Font("Dialog", 0, 11));
        labRecurso.setForeground(new Color(0, 102, 0));
        labRecurso.setText("Recurso");

        labUnidade.setFont(new Font("Dialog", 0, 11));
        labUnidade.setForeground(new Color(0, 0, 153));
        labUnidade.setText("Unidade");

        labDespesa.setFont(new Font("Dialog", 1, 11));
        labDespesa.setForeground(new Color(204, 0, 0));
        labDespesa.setText("Despesa");

        labProjeto.setFont(new Font("Dialog", 0, 11));
        labProjeto.setForeground(new Color(255, 153, 0));
        labProjeto.setText("Proj./Ativ./Op.:");

        // Stacks the five information labels vertically in the order beneficiary, despesa,
        // projeto, unidade, recurso; recurso and unidade are fixed at 500 pixels wide while the
        // others stretch.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(labRecurso, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                .add(labUnidade, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                .add(labDespesa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labFornecedor, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                .add(labProjeto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .add(labFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labDespesa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labProjeto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labUnidade)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labRecurso))
                );

        txtDocumento.setName("DOCUMENTO");
        txtDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtDocumentoKeyReleased(evt);
            }
        });

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Patrim\u00f4nio:");

        txtPatrimonio.setName("");
        txtPatrimonio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPatrimonioKeyPressed(evt);
            }
        });

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Detalhamento:");

        txtAplicacao.setBackground(new Color(251, 251, 251));
        txtAplicacao.setFont(new Font("Dialog", 0, 12));
        // Disabled, so the user cannot pick an entry; its items and selection come only from
        // preencherComboDetalhamento and sugerirAplicacao.
        txtAplicacao.setEnabled(false);
        txtAplicacao.setName("ID_APLICACAO");

        labRetencao.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath; ImageIcon throws NullPointerException if
        // getResource finds nothing.
        labRetencao.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        labRetencao.setText("Visualizar Reten\u00e7\u00f5es");
        labRetencao.setFont(new Font("Dialog", 0, 11));
        labRetencao.setName(""); // NOI18N
        labRetencao.setOpaque(false);
        labRetencao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labRetencaoMouseClicked(evt);
            }
        });

        jLabel35.setFont(new Font("Dialog", 0, 11));
        jLabel35.setText("Contrato:");

        txtContrato.setFont(new Font("Dialog", 0, 11));
        // Masks fix the entry shape: contract as four digits, slash, four digits, dash, eight
        // digits; convenio as four digits, slash, four digits.
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO");

        jLabel34.setFont(new Font("Dialog", 0, 11));
        jLabel34.setText("Conv\u00eanio:");

        txtConvenio.setFont(new Font("Dialog", 0, 11));
        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO");

        labEmpenhoAberto.setBackground(new Color(255, 255, 255));
        labEmpenhoAberto.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        labEmpenhoAberto.setText("Pesquisar empenhos em aberto");
        labEmpenhoAberto.setFont(new Font("Dialog", 0, 11));
        labEmpenhoAberto.setName(""); // NOI18N
        labEmpenhoAberto.setOpaque(false);
        labEmpenhoAberto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labEmpenhoAbertoMouseClicked(evt);
            }
        });

        // Lays out a label column on the left with the matching fields beside it. A right-hand
        // column holds patrimonio, the two link labels, vencimento and convenio. The information
        // panel and the history area span the full width.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel15)
                .add(jLabel1)
                .add(jLabel16)
                .add(jLabel27)
                .add(jLabel19)
                .add(jLabel26)
                .add(jLabel35))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(txtAplicacao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(txtValor, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .add(txtDocumento)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labSub)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtSub, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE))
                .add(txtData, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                .add(txtContrato, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE))
                .add(0, 0, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.RELATED, 112, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel18)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(labRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(labEmpenhoAberto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel17)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel34)
                .add(18, 18, 18)
                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(264, Short.MAX_VALUE))))))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(6, 6, 6))
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1)
                .addContainerGap())
                );
        // Rows run top to bottom: number and sub, dates, contract and convenio, document and
        // patrimonio, value with the two link labels, detalhamento, history, then the information
        // panel. The flexible gap before the value row absorbs extra height.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(labSub)
                .add(txtSub, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel16)
                .add(jLabel17)
                .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel35)
                .add(txtContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel34)
                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel1)
                .add(jLabel18)
                .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel26)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(labRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(labEmpenhoAberto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(7, 7, 7)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel19)
                .add(txtAplicacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel27)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(71, 71, 71))
                );

        // Placing pnlCorpo at NORTH keeps it at its preferred height at the top instead of
        // stretching it to the window height.
        pnlCentro.add(pnlCorpo, BorderLayout.NORTH);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Empty handler: clicking the retention link has no effect in this class.
     */
    private void labRetencaoMouseClicked(MouseEvent evt) {
    }

    private void txtDataFocusLost(FocusEvent evt) {
    }

    private void txtPatrimonioKeyPressed(KeyEvent evt) {
    }

    private void txtHistoricoKeyPressed(KeyEvent evt) {
    }

    private void txtValorKeyPressed(KeyEvent evt) {
    }

    private void txtDocumentoKeyPressed(KeyEvent evt) {
    }

    private void txtVencimentoKeyPressed(KeyEvent evt) {
    }

    private void txtDataKeyPressed(KeyEvent evt) {
    }

    private void txtNumeroKeyPressed(KeyEvent evt) {
    }

    private void txtVencimentoFocusGained(FocusEvent evt) {
    }

    private void txtDataFocusGained(FocusEvent evt) {
    }

    private void txtDocumentoKeyReleased(KeyEvent evt) {
    }

    /**
     * Registered on the form's own focus events in initComponents; the body is empty, so gaining
     * focus does nothing.
     */
    private void formFocusGained(FocusEvent evt) {
    }

    /**
     * Runs the lookup again with the trimmed number, since Integer.parseInt rejects surrounding
     * spaces. An empty field skips the lookup through the short-circuit. When it is empty or no
     * row matches, focus is requested back, the number is cleared and the sub number is set to
     * "0". selecionarFicha("") skips its query because of the blank ficha, so the information
     * labels keep their earlier text.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {
        if (txtNumero.getText().trim().isEmpty() || !selecionarEmpenho(Integer.parseInt(txtNumero.getText().trim()))) {
            txtNumero.requestFocus();
            txtNumero.setText("");
            txtSub.setText("0");
            selecionarFicha("");
        }
    }

    private void txtSubKeyReleased(KeyEvent evt) {
    }

    /**
     * Empty handler; txtSub is unfocusable, so focus-lost events would not normally reach it.
     */
    private void txtSubFocusLost(FocusEvent evt) {
    }

    private void txtHistoricoFocusGained(FocusEvent evt) {
    }

    private void txtDataKeyReleased(KeyEvent evt) {
    }

    /**
     * Empty handler: clicking the open-empenho search link has no effect in this class.
     */
    private void labEmpenhoAbertoMouseClicked(MouseEvent evt) {
    }

    private void txtHistoricoFocusLost(FocusEvent evt) {
    }
}
