/*
 * Shows a modal dialog where the user picks filters and a sort order for a listing of RCMS rows.
 * It turns those choices into one SQL string and hands it, together with a built title, to
 * RptListaRcmsObtanix. The constructors store the organ, exercise, unit, admin flag and user
 * context; ok later writes these into the WHERE clause and passes them to the report.
 * initComponents builds the widgets, and key listeners on each input tick its matching checkbox or
 * radio, so typing alone enables a filter. Print, preview and cancel, by button or by F6, F7 and
 * F5, all end in ok or fechar, and ok closes the dialog once the report call returns.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog so the protected eventoF5, eventoF6 and eventoF7 methods below can mirror
 * the three buttons. All state lives in the Swing widgets plus the context fields set by the
 * constructors.
 */
public class DlgRcmsImprimir extends HotkeyDialog {

    /**
     * Sort-order radios for number, date, destination and ficha. One starts selected and the user
     * cannot clear a ButtonGroup, so exactly one stays selected; ok maps it to an ORDER BY clause.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    /**
     * The four checkboxes ckFicha, ckLote, ckNumero and ckPeriodo are independent range filters;
     * each ticked one adds its own AND condition on top of the radio filter.
     */
    private JCheckBox ckFicha;
    private JCheckBox ckLote;
    private JCheckBox ckNumero;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAutorizada;
    private JRadioButton rdData;
    private JRadioButton rdDestino;
    private JRadioButton rdExcluida;
    private JRadioButton rdFicha;
    private JRadioButton rdNumero;
    private JRadioButton rdParcial;
    private JRadioButton rdTodos;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private EddyNumericField txtLote;
    private EddyNumericField txtNumero1;
    private EddyNumericField txtNumero2;
    private JTextField txtRequerente;
    /**
     * Access handle received from the caller and passed unchanged to the report in ok.
     */
    private Acesso acesso;

    /**
     * Package-private entry point: chains to the modal, parentless base constructor, builds the
     * widgets, then stores the context used by ok. rodape is not set on this path, so ok passes
     * null to the report for it.
     */
    DlgRcmsImprimir(Acesso acesso, String id, int exercicio, String login, int n_tent, boolean administrador, String id_unidade, boolean bloq_exerc) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.id_orgao = id;
        this.id_exercicio = exercicio;
        this.usuario = login;
        this.id_unidade = id_unidade;
        this.admin = administrador;
    }

    /**
     * Creates every widget and wires each listener to its handler method. It then lays out three
     * regions on the content pane: header on top, button bar at the bottom, filter body in the
     * centre. Finally it packs the dialog. It must run before anything reads a widget, since ok
     * and the key handlers dereference these fields.
     */
    private void initComponents() {
        this.buttonGroup = new ButtonGroup();
        this.GroupOrdem = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.btnVisualizar = new JButton();
        this.pnlCorpo = new JPanel();
        this.ckPeriodo = new JCheckBox();
        this.ckNumero = new JCheckBox();
        this.txtNumero1 = new EddyNumericField();
        this.txtNumero2 = new EddyNumericField();
        this.jLabel1 = new JLabel();
        this.txtData1 = new EddyFormattedTextField();
        this.jLabel3 = new JLabel();
        this.txtData2 = new EddyFormattedTextField();
        this.rdParcial = new JRadioButton();
        this.rdTodos = new JRadioButton();
        this.jSeparator4 = new JSeparator();
        this.jSeparator1 = new JSeparator();
        this.rdDestino = new JRadioButton();
        this.rdData = new JRadioButton();
        this.rdNumero = new JRadioButton();
        this.jSeparator2 = new JSeparator();
        this.txtRequerente = new JTextField();
        this.rdExcluida = new JRadioButton();
        this.ckFicha = new JCheckBox();
        this.txtFicha1 = new EddyNumericField();
        this.jLabel4 = new JLabel();
        this.txtFicha2 = new EddyNumericField();
        this.rdFicha = new JRadioButton();
        this.rdAutorizada = new JRadioButton();
        this.ckLote = new JCheckBox();
        this.txtLote = new EddyNumericField();
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes it just as fechar
        // does.
        setDefaultCloseOperation(2);
        setTitle("Imprimir");
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is Font.BOLD; the 0 used elsewhere in this method is Font.PLAIN.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("LISTAGEM DE RCMS");
        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione as opções para a impressão");
        // The header icon is loaded from the classpath under /img, so that resource must be
        // packaged with the classes.
        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left while the icon is pushed to the right edge by a gap
        // that grows from 70 up to 32767, Short.MAX_VALUE.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(2, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.labTitulo)
                    .add(this.jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 70, 32767)
                .add(this.jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(this.labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(this.jLabel2))
                    .add(2, this.jLabel6, -1, -1, 32767))
                .add(12, 12, 12))
        );
        // "First" is BorderLayout.PAGE_START, placing the header above the body.
        getContentPane().add(this.jPanel1, "First");
        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());
        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setFont(new Font("Dialog", 0, 12));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Each button delegates to a named handler, so the same actions are also reachable from
        // the F-key methods.
        this.btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new Font("Dialog", 0, 12));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));
        this.btnVisualizar.setFont(new Font("Dialog", 0, 12));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // A leading container gap that can stretch to 32767 pushes the three buttons to the right
        // edge; the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(2, jPanel4Layout.createSequentialGroup()
                .addContainerGap(-1, 32767)
                .add(this.btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.btnCancelar)
                .addContainerGap())
            .add(this.jSeparator3, -1, 359, 32767)
        );
        // The size triple -2, 25, -2 pins Cancelar and Visualizar at 25 pixels high. Imprimir uses
        // -1, -1, 32767, the default size with unbounded maximum, so it may stretch within the
        // row.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(2, jPanel4Layout.createSequentialGroup()
                .add(this.jSeparator3, -2, 10, -2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.btnCancelar, -2, 25, -2)
                    .add(this.btnVisualizar, -2, 25, -2)
                    .add(this.btnImprimir, -1, -1, 32767))
                .addContainerGap())
        );
        // jPanel4 fills jPanel2, whose preferred height of 50 sets the height of the button bar at
        // the bottom of the dialog.
        this.jPanel2.add(this.jPanel4, "Center");
        getContentPane().add(this.jPanel2, "South");
        this.pnlCorpo.setBackground(new Color(255, 255, 255));
        this.ckPeriodo.setBackground(new Color(255, 255, 255));
        this.ckPeriodo.setFont(new Font("Dialog", 0, 11));
        this.ckPeriodo.setText("Período:");
        this.ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.ckNumero.setBackground(new Color(255, 255, 255));
        this.ckNumero.setFont(new Font("Dialog", 0, 11));
        this.ckNumero.setText("Número :");
        this.ckNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.txtNumero1.setForeground(new Color(0, 0, 255));
        this.txtNumero1.setDecimalFormat("####");
        this.txtNumero1.setFont(new Font("Dialog", 1, 11));
        this.txtNumero1.setIntegerOnly(true);
        this.txtNumero1.setName("");
        // Any key press in either number field, navigation keys included, ticks ckNumero. Clearing
        // the text later does not untick it.
        this.txtNumero1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtNumero1KeyPressed(evt);
            }
        });
        this.txtNumero2.setForeground(new Color(0, 0, 255));
        this.txtNumero2.setDecimalFormat("###");
        this.txtNumero2.setFont(new Font("Dialog", 1, 11));
        this.txtNumero2.setIntegerOnly(true);
        this.txtNumero2.setName("");
        this.txtNumero2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtNumero2KeyPressed(evt);
            }
        });
        this.jLabel1.setText("à");
        this.txtData1.setForeground(new Color(0, 0, 255));
        this.txtData1.setFont(new Font("Dialog", 1, 11));
        // Both date fields use a two-digit, two-digit, four-digit mask. ok passes their raw text
        // to Util.parseSqlDate and copies it unchanged into the title.
        this.txtData1.setMask("##/##/####");
        this.txtData1.setName("");
        this.txtData1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });
        this.jLabel3.setText("à");
        this.txtData2.setForeground(new Color(0, 0, 255));
        this.txtData2.setFont(new Font("Dialog", 1, 11));
        this.txtData2.setMask("##/##/####");
        this.txtData2.setName("");
        this.txtData2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });
        this.rdParcial.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdParcial);
        this.rdParcial.setFont(new Font("Dialog", 0, 11));
        this.rdParcial.setText("Somente as do requerente:");
        this.rdParcial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdTodos.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdTodos);
        this.rdTodos.setFont(new Font("Dialog", 0, 11));
        this.rdTodos.setSelected(true);
        this.rdTodos.setText("Todos as requisições");
        this.rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));
        this.rdDestino.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdDestino);
        this.rdDestino.setFont(new Font("Dialog", 0, 11));
        this.rdDestino.setText("Ordem de destino");
        this.rdDestino.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdData.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdData);
        this.rdData.setFont(new Font("Dialog", 0, 11));
        this.rdData.setText("Ordem de data");
        this.rdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdNumero.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdNumero);
        this.rdNumero.setFont(new Font("Dialog", 0, 11));
        // Número starts selected in GroupOrdem, so the default listing is sorted by R.ID_RCMS.
        this.rdNumero.setSelected(true);
        this.rdNumero.setText("Ordem de número");
        this.rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.txtRequerente.setFont(new Font("Dialog", 0, 11));
        // Typing a requerente selects rdParcial so the text is actually used; ok ignores
        // txtRequerente under any other radio.
        this.txtRequerente.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtRequerenteKeyPressed(evt);
            }
        });
        this.rdExcluida.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdExcluida);
        this.rdExcluida.setFont(new Font("Dialog", 0, 11));
        this.rdExcluida.setText("Somente as requisições excluídas");
        this.rdExcluida.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.ckFicha.setBackground(new Color(255, 255, 255));
        this.ckFicha.setFont(new Font("Dialog", 0, 11));
        this.ckFicha.setText("Ficha:");
        this.ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.txtFicha1.setForeground(new Color(0, 0, 255));
        this.txtFicha1.setDecimalFormat("####");
        this.txtFicha1.setFont(new Font("Dialog", 1, 11));
        this.txtFicha1.setIntegerOnly(true);
        this.txtFicha1.setName("");
        this.txtFicha1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtFicha1KeyPressed(evt);
            }
        });
        this.jLabel4.setText("à");
        this.txtFicha2.setForeground(new Color(0, 0, 255));
        this.txtFicha2.setDecimalFormat("###");
        this.txtFicha2.setFont(new Font("Dialog", 1, 11));
        this.txtFicha2.setIntegerOnly(true);
        this.txtFicha2.setName("");
        this.txtFicha2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtFicha2KeyPressed(evt);
            }
        });
        this.rdFicha.setBackground(new Color(255, 255, 255));
        this.GroupOrdem.add(this.rdFicha);
        this.rdFicha.setFont(new Font("Dialog", 0, 11));
        this.rdFicha.setText("Ordem de ficha");
        this.rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdAutorizada.setBackground(new Color(255, 255, 255));
        this.buttonGroup.add(this.rdAutorizada);
        this.rdAutorizada.setFont(new Font("Dialog", 0, 11));
        this.rdAutorizada.setText("Somente as autorizadas:");
        this.rdAutorizada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdAutorizada.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rdAutorizadaActionPerformed(evt);
            }
        });
        this.ckLote.setBackground(new Color(255, 255, 255));
        this.ckLote.setFont(new Font("Dialog", 0, 11));
        this.ckLote.setText("Lote:");
        this.ckLote.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.txtLote.setForeground(new Color(0, 0, 255));
        this.txtLote.setDecimalFormat("####");
        this.txtLote.setFont(new Font("Dialog", 1, 11));
        this.txtLote.setIntegerOnly(true);
        this.txtLote.setName("");
        this.txtLote.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtLoteKeyPressed(evt);
            }
        });
        // Horizontally everything hangs from one left edge, with the range inputs beside their
        // checkboxes. Vertically the order is: filter radios, separator, the Período, Número,
        // Ficha and Lote rows, separator, then the four sort radios.
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(this.jSeparator1, -1, 359, 32767)
            .add(this.jSeparator2, -1, 359, 32767)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(this.jSeparator4, -1, 347, 32767)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(this.rdParcial)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(this.txtRequerente, -1, 181, 32767))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(this.rdTodos)
                                    .add(this.rdExcluida)
                                    .add(this.rdAutorizada)
                                    .add(this.rdNumero)
                                    .add(this.rdData)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(this.ckNumero)
                                            .add(this.ckFicha)
                                            .add(this.ckPeriodo)
                                            .add(this.ckLote))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(this.txtLote, -2, 66, -2)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(this.txtFicha1, -2, 44, -2)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.jLabel4, -1, -1, 32767))
                                                    .add(1, pnlCorpoLayout.createSequentialGroup()
                                                        .add(this.txtNumero1, -2, 44, -2)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(this.jLabel1)))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(this.txtFicha2, -2, 44, -2)
                                                    .add(this.txtNumero2, -2, 44, -2)))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(this.txtData1, -2, 88, -2)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.jLabel3)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(this.txtData2, -2, 88, -2))))
                                    .add(this.rdDestino)
                                    .add(this.rdFicha))
                                .add(0, 0, 32767)))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(this.jSeparator1, -2, 2, -2)
                .add(9, 9, 9)
                .add(this.rdTodos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdExcluida)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.rdParcial)
                    .add(this.txtRequerente, -2, -1, -2))
                .add(7, 7, 7)
                .add(this.rdAutorizada)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.jSeparator4, -2, 5, -2)
                .add(5, 5, 5)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.jLabel3)
                    .add(this.txtData2, -2, 21, -2)
                    .add(this.txtData1, -2, 21, -2)
                    .add(this.ckPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.txtNumero1, -2, 21, -2)
                    .add(this.jLabel1)
                    .add(this.txtNumero2, -2, 21, -2)
                    .add(this.ckNumero))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.txtFicha1, -2, 21, -2)
                    .add(this.ckFicha)
                    .add(this.jLabel4)
                    .add(this.txtFicha2, -2, 21, -2))
                .add(5, 5, 5)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(this.ckLote)
                    .add(this.txtLote, -2, 21, -2))
                .add(13, 13, 13)
                .add(this.jSeparator2, -2, -1, -2)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(this.rdNumero)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdData)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdDestino)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.rdFicha)
                .add(25, 25, 25))
        );
        getContentPane().add(this.pnlCorpo, "Center");
        // pack sizes the dialog from the preferred sizes set above; no fixed dialog size is given.
        pack();
    }

    /**
     * Preview path: ok runs with true as the visualizar flag handed to the report.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Cancel only disposes the dialog; no query is built.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: the same as preview, with the visualizar flag false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void rdAutorizadaActionPerformed(ActionEvent evt) {
    }

    /**
     * Any key in the requerente field, Tab or arrows included, switches the filter radio to
     * rdParcial. The selection is not undone if the text is cleared.
     */
    private void txtRequerenteKeyPressed(KeyEvent evt) {
        this.rdParcial.setSelected(true);
    }

    /**
     * Either date field ticks ckPeriodo, and ok then reads both fields, so both ends of the range
     * feed the BETWEEN clause.
     */
    private void txtData1KeyPressed(KeyEvent evt) {
        this.ckPeriodo.setSelected(true);
    }

    private void txtData2KeyPressed(KeyEvent evt) {
        this.ckPeriodo.setSelected(true);
    }

    private void txtNumero1KeyPressed(KeyEvent evt) {
        this.ckNumero.setSelected(true);
    }

    private void txtNumero2KeyPressed(KeyEvent evt) {
        this.ckNumero.setSelected(true);
    }

    /**
     * Same pattern as the number fields: a key in either ficha field ticks ckFicha.
     */
    private void txtFicha1KeyPressed(KeyEvent evt) {
        this.ckFicha.setSelected(true);
    }

    private void txtFicha2KeyPressed(KeyEvent evt) {
        this.ckFicha.setSelected(true);
    }

    /**
     * A key in the lote field ticks ckLote, which makes ok filter on an exact R.LOTE value.
     */
    private void txtLoteKeyPressed(KeyEvent evt) {
        this.ckLote.setSelected(true);
    }
    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors Imprimir: ok with visualizar false.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 mirrors Visualizar: ok with visualizar true.
     */
    protected void eventoF7() {
        ok(true);
    }
    private int n_tent = 0;
    /**
     * Exercise id, concatenated into the WHERE clause as a bare number without quoting.
     */
    private int id_exercicio;
    /**
     * Organ id; ok always filters on it through Util.quotarStr and also passes it to the report.
     */
    private String id_orgao;
    /**
     * Login passed to the report; the query does not use it.
     */
    private String usuario;
    /**
     * Footer text, set only by the public seven-argument constructor and handed to the report.
     */
    private String rodape;
    /**
     * When false, ok adds an R.ID_UNIDADE condition so the listing stays within id_unidade.
     */
    private boolean admin;
    private String id_unidade;

    /**
     * Only passes parent and modality to HotkeyDialog and builds no widgets. The other two
     * constructors chain here and call initComponents afterwards.
     */
    public DlgRcmsImprimir(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * Public entry point that also takes the footer text; otherwise it follows the same sequence
     * as the package-private constructor.
     */
    public DlgRcmsImprimir(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String rodape, boolean admin, String id_unidade) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.rodape = rodape;
        this.admin = admin;
        this.id_unidade = id_unidade;
    }

    /**
     * Every exit path, including the end of ok, goes through this dispose call.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Builds the query as four pieces joined in a fixed order: SELECT and JOIN in sql, the fixed
     * WHERE in where, the optional filters in cmd, and the ORDER BY in ord. Every cmd fragment
     * starts with AND, so it only reads correctly after where. Each piece ends with a newline so
     * the next starts on its own line. titulo is built alongside, then the report runs and the
     * dialog closes.
     */
    private void ok(Boolean visualizar) {

        // R.ID_RCMS >= 0 is the fixed first condition the others are chained to. For example,
        // id_exercicio 7 gives AND R.ID_EXERCICIO = 7, followed by the organ condition built with
        // Util.quotarStr.
        String where = "WHERE R.ID_RCMS >= 0  AND R.ID_EXERCICIO = " + this.id_exercicio + " AND R.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + '\n';

        // Non-admin users only see their own unit; admins see every unit of the organ.
        if (!admin) {
            where += "AND R.ID_UNIDADE = " + Util.quotarStr(this.id_unidade) + '\n';
        }

        String cmd = "";
        String ord = "";
        String titulo = "";
        // The INNER JOIN drops RCMS rows whose ID_DESTINO has no ESTOQUE_DESTINO match. It also
        // supplies D.NOME for the destination sort.
        String sql = "SELECT R.ID_RCMS, R.DATA, R.REQUERENTE, D.NOME, R.ID_OBTANIX, R.ID_MODALIDADE, R.ID_FICHA, R.LOTE\n"
                + "FROM RCMS R\n"
                + "INNER JOIN ESTOQUE_DESTINO D ON D.ID_DESTINO = R.ID_DESTINO\n";

        if (buttonGroup.isSelected(rdTodos.getModel())) {
            cmd = "AND R.EXCLUIDA = 'N'\n";
            titulo = "LISTAGEM GERAL DE REQUISICOES ";
        } else if (buttonGroup.isSelected(rdParcial.getModel())) {
            // Case-insensitive substring match: both text and column are uppercased and the text
            // is wrapped in %, so typing silva searches for %SILVA%. An empty field gives %%,
            // which matches every non-null REQUERENTE.
            cmd = "AND UPPER(R.REQUERENTE) like " + Util.quotarStr("%" + txtRequerente.getText().toUpperCase() + "%") + '\n';
            titulo = "LISTAGEM DE REQUISICOES - REQUERENTE ";
        } else if (buttonGroup.isSelected(rdExcluida.getModel())) {
            cmd = "AND R.EXCLUIDA = 'S'\n";
            titulo = "LISTAGEM DE REQUISICOES EXCLUIDAS ";
        } else if (rdAutorizada.isSelected()) {
            cmd += "\nand R.AUTORIZADO_COMPRA = 'S'\n";
            titulo = "LISTAGEM DE REQUISIÇÕES AUTORIZADAS ";
        }

        // Both dates go through Util.parseSqlDate, and BETWEEN includes both ends. The title shows
        // the typed text, not the parsed value.
        if (ckPeriodo.isSelected()) {
            cmd += "AND R.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText()) + '\n';
            titulo += " - PERIODO DE " + txtData1.getText() + " A " + txtData2.getText();
        }

        // Numbers are parsed with Util.parseSqlInt for the query. The title shows them through
        // Util.extrairInteiro and Util.formatar with the pattern 0000, whereas ficha and lote show
        // raw text.
        if (ckNumero.isSelected()) {
            cmd += "AND R.ID_RCMS BETWEEN " + Util.parseSqlInt(txtNumero1.getText()) + " AND " + Util.parseSqlInt(txtNumero2.getText()) + '\n';
            titulo += " - RCMS " + Util.formatar("0000", Util.extrairInteiro(txtNumero1.getText())) + " À " + Util.formatar("0000", Util.extrairInteiro(txtNumero2.getText()));
        }

        // Ficha range, inclusive at both ends like the other BETWEEN filters.
        if (ckFicha.isSelected()) {
            cmd += "AND R.ID_FICHA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) + " AND " + Util.parseSqlInt(txtFicha2.getText()) + '\n';
            titulo += " - FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
        }

        if (ckLote.isSelected()) {
            cmd += "\nand R.LOTE = " + Util.parseSqlInt(txtLote.getText()) + '\n';
            titulo += " - LOTE " + txtLote.getText();
        }

        // Maps the sort radio to ORDER BY; D.NOME is the destination name supplied by the join.
        if (GroupOrdem.isSelected(rdNumero.getModel())) {
            ord = "ORDER BY R.ID_RCMS\n";
        } else if (GroupOrdem.isSelected(rdData.getModel())) {
            ord = "ORDER BY R.DATA\n";
        } else if (GroupOrdem.isSelected(rdDestino.getModel())) {
            ord = "ORDER BY D.NOME\n";
        } else if (GroupOrdem.isSelected(rdFicha.getModel())) {
            ord = "ORDER BY R.ID_FICHA\n";
        } else {
            ord = "ORDER BY R.ID_RCMS";
        }

        // The dialog itself is the report's parent. The full query string, user, footer, organ,
        // exercise and built title all go along with it.
        RptListaRcmsObtanix rpt = new RptListaRcmsObtanix(this, acesso, visualizar, sql + where + cmd + ord, this.usuario, this.rodape, this.id_orgao, this.id_exercicio, titulo);

        // The dialog is disposed only after exibirRelatorio returns. An exception there skips
        // fechar and leaves the dialog open.
        rpt.exibirRelatorio();
        fechar();

    }
}
