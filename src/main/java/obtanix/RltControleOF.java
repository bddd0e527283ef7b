/*
 * Builds a dialog where the user picks filters for the "CONTROLE DE OF" report and then hands the
 * resulting SQL to RptControleOF, either for printing or for preview. initComponents lays out
 * three areas: a header, a body of check boxes with their input fields, and a bar of three
 * buttons. Those buttons, and the F5, F6 and F7 hotkey hooks, end either in fechar or in ok with a
 * print-or-preview flag. ok joins a fixed base query with one AND clause for each ticked filter,
 * appends an ordering, runs the report and then disposes the dialog. The supplier code and name
 * fields share the fornecedor_encontrado flag: every lookup sets it, and leaving the code field
 * clears both fields when the last lookup found nothing.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptControleOF;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF7 hooks, so the function
 * keys do the same as the Cancelar, Imprimir and Visualizar buttons.
 */
public class RltControleOF extends HotkeyDialog {

    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    /**
     * Each of these check boxes is independent and belongs to no button group, so any combination
     * can be ticked at once; when ok runs, each ticked box appends its own AND clause to cmd.
     */
    private JCheckBox chkNumeroOF;
    private JCheckBox chkPeriodo;
    private JCheckBox chkPorAtaRegistro;
    private JCheckBox chkPorContrato;
    private JCheckBox chkPorFornecedor;
    private JCheckBox chkRelatorioDetalhado;
    /**
     * The only member of buttonGroup1, and selected at start. ok fills the base query in sql only
     * while this is selected, and nothing in this class deselects it.
     */
    private JRadioButton chkTodasOrdens;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    private EddyFormattedTextField txtAtaRegistro;
    /**
     * Integer-only supplier code. Every key release runs a lookup by this code, and ok copies its
     * raw text between single quotes into the supplier clause.
     */
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JTextField txtFornecedor;
    /**
     * The first and last OF numbers for the range filter; ok passes each one through
     * Util.quotarStr into a BETWEEN on IC.ID_COMPRA.
     */
    private JTextField txtNumeroFinalOF;
    private JTextField txtNumeroInicialOF;
    /**
     * Set from the constructor and read only by the two buscarFornecedor lookups; ok uses
     * Global.Orgao.id for the query and the report instead.
     */
    private String id_orgao;
    private String nome_usuario;
    private String empresa;

    /**
     * F7 previews the report, the same as btnVisualizar, by calling ok(true).
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Creates and styles every widget and wires each listener to its handler method. It then
     * places the header panel to the north, the button bar to the south and the filter body in the
     * centre of the content pane.
     */
    private void initComponents() {

    Group = new ButtonGroup();
    rdMotorista4 = new JRadioButton();
    buttonGroup1 = new ButtonGroup();
    buttonGroup2 = new ButtonGroup();
    jPanel1 = new JPanel();
    labTitulo = new JLabel();
    jLabel2 = new JLabel();
    jLabel6 = new JLabel();
    jPanel2 = new JPanel();
    jPanel4 = new JPanel();
    btnCancelar = new JButton();
    btnImprimir = new JButton();
    jSeparator3 = new JSeparator();
    btnVisualizar = new JButton();
    pnlCorpo = new JPanel();
    jSeparator1 = new JSeparator();
    txtData1 = new EddyFormattedTextField();
    jLabel7 = new JLabel();
    txtData2 = new EddyFormattedTextField();
    chkTodasOrdens = new JRadioButton();
    jLabel9 = new JLabel();
    jLabel3 = new JLabel();
    jLabel10 = new JLabel();
    txtContrato = new EddyFormattedTextField();
    txtAtaRegistro = new EddyFormattedTextField();
    jSeparator6 = new JSeparator();
    jSeparator7 = new JSeparator();
    txtNumeroInicialOF = new JTextField();
    txtNumeroFinalOF = new JTextField();
    chkPeriodo = new JCheckBox();
    chkNumeroOF = new JCheckBox();
    chkPorFornecedor = new JCheckBox();
    chkPorAtaRegistro = new JCheckBox();
    chkPorContrato = new JCheckBox();
    txtCodFornecedor = new EddyNumericField();
    txtFornecedor = new JTextField();
    chkRelatorioDetalhado = new JCheckBox();

    Group.add(rdMotorista4);
    rdMotorista4.setText("Marca");
    rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
    rdMotorista4.setOpaque(false);

    // Closing the window disposes it, which leaves the dialog in the same state as fechar.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    jPanel1.setBackground(new Color(249, 250, 255));
    jPanel1.setPreferredSize(new Dimension(100, 65));

    labTitulo.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 12));
    labTitulo.setText("CONTROLE DE OF");

    jLabel2.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    jLabel2.setText("Selecione as opções para a impressão");

    // The leading slash makes Class.getResource resolve the icon path from the classpath root
    // instead of from this class's package.
    jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // The title and subtitle are stacked on the left, and the icon is pushed to the right by a gap
    // that can grow without limit, so the icon stays at the right edge as the dialog widens.
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2)
            )
            .addPreferredGap(LayoutStyle.RELATED, 157, Short.MAX_VALUE)
            .add(jLabel6)
            .addContainerGap()
        )
    );
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanel1Layout.createSequentialGroup()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .add(13, 13, 13)
                    .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jLabel2)
                )
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jLabel6)
                )
            )
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        )
    );

    getContentPane().add(jPanel1, BorderLayout.NORTH);

    jPanel2.setPreferredSize(new Dimension(100, 50));
    jPanel2.setLayout(new BorderLayout());

    jPanel4.setBackground(new Color(237, 237, 237));
    jPanel4.setOpaque(false);

    btnCancelar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    // Each button only delegates to its handler: Cancelar closes the dialog, Imprimir calls
    // ok(false) and Visualizar calls ok(true).
    btnCancelar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnCancelarActionPerformed(evt);
        }
    });

    btnImprimir.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    btnImprimir.setMnemonic('O');
    btnImprimir.setText("F6 - Imprimir");
    btnImprimir.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnImprimirActionPerformed(evt);
        }
    });

    jSeparator3.setBackground(new Color(238, 238, 238));
    jSeparator3.setForeground(new Color(183, 206, 228));

    btnVisualizar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    btnVisualizar.setMnemonic('O');
    btnVisualizar.setText("F7 - Visualizar");
    btnVisualizar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnVisualizarActionPerformed(evt);
        }
    });

    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    // The buttons are placed in a row 40 px from the left in the order Imprimir, Visualizar,
    // Cancelar, with a trailing gap of at least 70 that absorbs extra width; the separator spans
    // the full width above them.
    jPanel4Layout.setHorizontalGroup(
        jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanel4Layout.createSequentialGroup()
            .add(40, 40, 40)
            .add(btnImprimir)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnVisualizar)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnCancelar)
            .addContainerGap(70, Short.MAX_VALUE)
        )
        .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
    );
    jPanel4Layout.setVerticalGroup(
        jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
            .add(13, 13, 13)
        )
    );

    jPanel2.add(jPanel4, BorderLayout.CENTER);

    getContentPane().add(jPanel2, BorderLayout.SOUTH);

    pnlCorpo.setBackground(new Color(249, 250, 255));

    jSeparator1.setBackground(new Color(239, 243, 231));
    jSeparator1.setForeground(new Color(183, 206, 228));

    txtData1.setForeground(new Color(0, 0, 255));
    txtData1.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
    // Both date fields use the ##/##/#### mask; ok accepts their text only if Util.isDate accepts
    // both, and then converts each with Util.brToJavaDate.
    txtData1.setMask("##/##/####");
    txtData1.setName("");

    jLabel7.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    jLabel7.setText("à");

    txtData2.setForeground(new Color(0, 0, 255));
    txtData2.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 12));
    txtData2.setMask("##/##/####");
    txtData2.setName("");
    txtData2.setPreferredSize(new Dimension(55, 40));

    chkTodasOrdens.setBackground(new Color(249, 250, 255));
    // With no other button in buttonGroup1, clicking this radio button leaves it selected, so the
    // user has no way to clear it.
    buttonGroup1.add(chkTodasOrdens);
    chkTodasOrdens.setSelected(true);
    chkTodasOrdens.setText("Todas as Ordens de Fornecimento");
    chkTodasOrdens.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            chkTodasOrdensActionPerformed(evt);
        }
    });

    jLabel9.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    jLabel9.setText("à");

    jLabel3.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    jLabel3.setText("à");

    jLabel10.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
    jLabel10.setText("à");

    // The contract and ata fields share the ####/#### mask, and ok strips that same mask with
    // Util.desmascarar before quoting the value. If the mask changes here, it has to change in ok
    // as well.
    txtContrato.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtContrato.setMask("####/####");
    txtContrato.setName("ID_CONTRATO");

    txtAtaRegistro.setFont(new Font("Dialog", Font.PLAIN, 11));
    txtAtaRegistro.setMask("####/####");
    txtAtaRegistro.setName("ID_CONTRATO");

    txtNumeroInicialOF.setFont(new Font("Dialog", Font.BOLD, 11));

    txtNumeroFinalOF.setFont(new Font("Dialog", Font.BOLD, 11));

    chkPeriodo.setBackground(new Color(255, 255, 255));
    chkPeriodo.setFont(new Font("Dialog", Font.BOLD, 11));
    chkPeriodo.setText("Por Período:");
    chkPeriodo.setMaximumSize(new Dimension(128, 23));
    chkPeriodo.setMinimumSize(new Dimension(128, 23));
    chkPeriodo.setPreferredSize(new Dimension(128, 23));

    chkNumeroOF.setBackground(new Color(255, 255, 255));
    chkNumeroOF.setFont(new Font("Dialog", Font.BOLD, 11));
    chkNumeroOF.setText("Por Número OF:");
    chkNumeroOF.setMaximumSize(new Dimension(128, 23));
    chkNumeroOF.setMinimumSize(new Dimension(128, 23));
    chkNumeroOF.setPreferredSize(new Dimension(128, 23));

    chkPorFornecedor.setBackground(new Color(255, 255, 255));
    chkPorFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
    chkPorFornecedor.setText("Por Fornecedor:");
    chkPorFornecedor.setMaximumSize(new Dimension(128, 23));
    chkPorFornecedor.setMinimumSize(new Dimension(128, 23));
    chkPorFornecedor.setPreferredSize(new Dimension(128, 23));

    chkPorAtaRegistro.setBackground(new Color(255, 255, 255));
    chkPorAtaRegistro.setFont(new Font("Dialog", Font.BOLD, 11));
    chkPorAtaRegistro.setText("Por Ata Registro:");
    chkPorAtaRegistro.setMaximumSize(new Dimension(128, 23));
    chkPorAtaRegistro.setMinimumSize(new Dimension(128, 23));
    chkPorAtaRegistro.setPreferredSize(new Dimension(128, 23));

    chkPorContrato.setBackground(new Color(255, 255, 255));
    chkPorContrato.setFont(new Font("Dialog", Font.BOLD, 11));
    chkPorContrato.setText("Por Contrato:");
    chkPorContrato.setMaximumSize(new Dimension(128, 23));
    chkPorContrato.setMinimumSize(new Dimension(128, 23));
    chkPorContrato.setPreferredSize(new Dimension(128, 23));

    // Integer-only input with an empty decimal format, so the text that
    // txtCodFornecedorKeyReleased gives to Util.isInteger and Integer.parseInt is normally plain
    // digits.
    txtCodFornecedor.setDecimalFormat("");
    txtCodFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
    txtCodFornecedor.setIntegerOnly(true);
    txtCodFornecedor.setName("ID_FORNECEDOR");
    // The two listeners work as a pair: keyReleased runs a lookup on every keystroke and records
    // the result in fornecedor_encontrado, and focusLost uses that flag to decide whether to keep
    // or clear the code and name.
    txtCodFornecedor.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent evt) {
            txtCodFornecedorFocusLost(evt);
        }
    });
    txtCodFornecedor.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent evt) {
            txtCodFornecedorKeyReleased(evt);
        }
    });

    txtFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
    // Leaving the name field runs a search by the typed name, which rewrites or clears both
    // supplier fields.
    txtFornecedor.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent evt) {
            txtFornecedorFocusLost(evt);
        }
    });

    chkRelatorioDetalhado.setBackground(new Color(255, 255, 255));
    chkRelatorioDetalhado.setFont(new Font("Dialog", Font.BOLD, 11));
    chkRelatorioDetalhado.setText("Relatório Detalhado");
    chkRelatorioDetalhado.setMaximumSize(new Dimension(128, 23));
    chkRelatorioDetalhado.setMinimumSize(new Dimension(128, 23));
    chkRelatorioDetalhado.setPreferredSize(new Dimension(128, 23));
    chkRelatorioDetalhado.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            chkRelatorioDetalhadoActionPerformed(evt);
        }
    });

    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    // The check boxes form a left column fixed at 115 px, with their fields to the right. The 0 to
    // 89 gap lets the filter rows give up width, and the last parallel group sets 417 px as the
    // body's preferred width.
    pnlCorpoLayout.setHorizontalGroup(
        pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jSeparator1)
        .add(GroupLayout.TRAILING, jSeparator6)
        .add(jSeparator7)
        .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(chkPorFornecedor, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtFornecedor)
                )
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(chkPorAtaRegistro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(chkPorContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            )
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(txtContrato, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                .add(txtAtaRegistro, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                            )
                        )
                        .add(chkTodasOrdens)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                    .add(chkNumeroOF, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                    .add(95, 95, 95)
                                    .add(jLabel10, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                                )
                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(txtNumeroInicialOF, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                        .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                            .add(chkPeriodo, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(txtData1, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                        )
                                    )
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                                )
                            )
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, txtNumeroFinalOF)
                                .add(GroupLayout.LEADING, txtData2, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                            )
                        )
                    )
                    .add(0, 89, Short.MAX_VALUE)
                )
            )
            .add(7, 7, 7)
        )
        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
            .add(0, 0, Short.MAX_VALUE)
            .add(chkRelatorioDetalhado, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
        )
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 417, Short.MAX_VALUE)
        )
    );
    // The rows run from top to bottom: all-orders radio, separator, period, OF numbers, separator,
    // supplier, ata, contract. A stretchable gap of at least 41 px then pushes the detailed-report
    // check box to the bottom, and the extra group gives a preferred height of 316.
    pnlCorpoLayout.setVerticalGroup(
        pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
        .add(pnlCorpoLayout.createSequentialGroup()
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(chkTodasOrdens)
            .add(18, 18, 18)
            .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(14, 14, 14)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel3)
                .add(chkPeriodo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel10)
                .add(txtNumeroInicialOF, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtNumeroFinalOF, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(chkNumeroOF, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            )
            .add(31, 31, 31)
            .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkPorFornecedor, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtAtaRegistro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(chkPorAtaRegistro, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            )
            .add(6, 6, 6)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtContrato, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(chkPorContrato, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            )
            .addPreferredGap(LayoutStyle.RELATED, 41, Short.MAX_VALUE)
            .add(chkRelatorioDetalhado, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            .add(16, 16, 16)
        )
        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 316, Short.MAX_VALUE)
        )
    );

    getContentPane().add(pnlCorpo, BorderLayout.CENTER);

    // pack sizes the dialog to its preferred layout, but the constructor then calls
    // centralizar_form, which resizes it to 480 by 480.
    pack();
    }

    /**
     * Preview path: the true flag is passed through ok to RptControleOF as visualizar.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: the false flag is passed through ok to RptControleOF as visualizar.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void chkTodasOrdensActionPerformed(ActionEvent evt) {

    }

    /**
     * Reads the flag left by the most recent lookup from either field; when it is false, both
     * fields are wiped so that a code with no matching supplier is not kept in the form. Because
     * the flag starts false, leaving the field before any lookup has run also clears it.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if(!this.fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Queries again on each key release. For example, typing 1, 2, 3 runs lookups for 1, 12 and
     * 123, and only the last result sets the name and the flag. Text that Util.isInteger rejects,
     * such as an empty field after deleting every digit, just blanks the name.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if(Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(this.buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Uses the String overload of buscarFornecedor, which updates both fields and the flag
     * directly instead of returning a name.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    private void chkRelatorioDetalhadoActionPerformed(ActionEvent evt) {
    }
    
    /**
     * True only when the latest buscarFornecedor call of either overload found a supplier;
     * txtCodFornecedorFocusLost reads it to decide whether to clear the supplier fields.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Connection handle passed to the Funcao lookups and to RptControleOF; the constructor stores
     * it before initComponents.
     */
    private Acesso acesso;

    /**
     * F5 closes the dialog, the same as btnCancelar.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints without preview, the same as btnImprimir.
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * acesso is stored before initComponents, while id_orgao, nome_usuario and empresa are stored
     * only after layout and centring. The supplier listeners read id_orgao only when an event
     * fires, and events can only fire after construction has finished.
     */
    public RltControleOF(Acesso acesso, String id_orgao, String nome_usuario, String empresa) {
        super(null, true);
        this.acesso = acesso;
        initComponents();
        centralizar_form();
        this.id_orgao = id_orgao;
        this.nome_usuario = nome_usuario;
        this.empresa = empresa;
    }

    /**
     * Disposes the window. Cancel, F5 and the end of every ok run all come here.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Forces a 480 by 480 size, overriding pack, and centres the dialog on the screen. For
     * example, on a 1366 by 768 screen x = (1366 - 480) / 2 = 443 and y = (768 - 480) / 2 = 144.
     */
    public void centralizar_form() {
        this.setSize(480, 480);
        Dimension dimension = getToolkit().getScreenSize();
        // The cast applies to the difference before the integer division, so odd leftovers round
        // toward zero; a screen narrower than 480 gives a negative x.
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Shifts today's date by days through GregorianCalendar.add, which rolls across month and year
     * ends (a negative count moves backwards), then formats it month first as MM-dd-yyyy and
     * passes it through Util.quotarStr. For example, days = 7 gives the date one week from today.
     */
    private String shiftDate(int days) {
        GregorianCalendar c = new GregorianCalendar();
        c.add(Calendar.DATE, days);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        return Util.quotarStr(sdf.format(c.getTime()));
    }

    /**
     * The visualizar flag is only forwarded: true comes from btnVisualizar or F7, and false from
     * btnImprimir or F6.
     */
    private void ok(Boolean visualizar) {
        String sql = "";
        String cmd = "";

        // The base query lists order items with their order, supplier and process quantity. The
        // LEFT JOINs keep items that have no material or process row, and for those items
        // LC.QUANTIDADE and SALDO_PENDENTE come out null under SQL null arithmetic. For example, a
        // process quantity of 100 and an item quantity of 30 give a SALDO_PENDENTE of 70.
        if (chkTodasOrdens.isSelected()) {
            sql = "SELECT IC.ID_COMPRA, C.DATA, C.ID_CONTRATO, IC.ID_COMPRA, IC.ID_MATERIAL, F.NOME AS FORNECEDOR, IC.DESCRICAO, IC.QUANTIDADE as QTD, IC.VL_UNITARIO, IC.VALOR, (LC.QUANTIDADE - IC.QUANTIDADE) AS SALDO_PENDENTE, LC.QUANTIDADE, IC.ID_EXERCICIO, IC.ID_ORGAO, IC.UNIDADE\n"
                              +"FROM COMPRA_ITEM IC\n"
                              +"LEFT join ESTOQUE_MATERIAL M on M.ID_MATERIAL = IC.ID_MATERIAL\n"
                              +"INNER JOIN COMPRA AS C ON C.ID_COMPRA = IC.ID_COMPRA AND IC.ID_EXERCICIO = C.ID_EXERCICIO AND IC.ID_ORGAO = C.ID_ORGAO\n"
                              +"INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR\n"
                              +"LEFT JOIN OBTANIX_PROCESSO_ITEM AS LC ON LC.ID_MATERIAL = IC.ID_MATERIAL AND LC.ID_EXERCICIO = IC.ID_EXERCICIO\n"
                              + "WHERE IC.ID_ORGAO = '" + Global.Orgao.id + "' \n";
        }
        // The clause is added only when both texts pass Util.isDate; if either one fails, the
        // report runs with no period restriction.
        if (chkPeriodo.isSelected()) {
            if (Util.isDate(txtData1.getText()) && Util.isDate(txtData2.getText())) {
                cmd += "AND C.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));
            }
        }
        // Limits the rows to the current Global.exercicio and to a quoted ID_COMPRA range. Ticking
        // this box also switches the ordering below to ascending by order number.
        if (chkNumeroOF.isSelected()) {

            cmd += " AND IC.ID_EXERCICIO = " + Global.exercicio + " AND IC.ID_COMPRA BETWEEN " + Util.quotarStr(txtNumeroInicialOF.getText())  + "AND " + Util.quotarStr(txtNumeroFinalOF.getText());

        }
        // Repeats the exercise restriction, so ticking both this box and chkNumeroOF gives the
        // same condition twice, which changes nothing. It also repeats the order-to-item organ
        // match from the join.
        if (chkPorFornecedor.isSelected()) {
            cmd += " AND IC.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_FORNECEDOR = '" + txtCodFornecedor.getText() + "' AND C.ID_ORGAO = IC.ID_ORGAO \n";
        }
        // Compares the ata without its mask separator, using the same ####/#### mask set on
        // txtAtaRegistro.
        if (chkPorAtaRegistro.isSelected()) {
            cmd += " AND C.ATA_REGISTRO = " + Util.quotarStr(Util.desmascarar("####/####", txtAtaRegistro.getText()));
        }
        // Compares the contract without its mask separator, using the same ####/#### mask set on
        // txtContrato.
        if (chkPorContrato.isSelected()) {
            cmd += " AND C.ID_CONTRATO = " + Util.quotarStr(Util.desmascarar("####/####", txtContrato.getText()));
        }

        // Exactly one ORDER BY is appended, and always last, so any new filter must be added above
        // this step. An OF range is listed in ascending number order; every other selection puts
        // the newest date first.
        if (chkNumeroOF.isSelected()) {
            cmd += "\nORDER BY IC.ID_COMPRA ASC";
        }else{
            cmd += "\nORDER BY C.DATA DESC";     
        }
        // This local variable shadows the field, so the report receives Global.Orgao.id, the same
        // value the WHERE clause uses, and not the value passed to the constructor.
        String id_orgao = Global.Orgao.id;
        Boolean detalhado = false;
        if (chkRelatorioDetalhado.isSelected()) {
            detalhado = true;
        }        

        // The base query and the filter tail are passed separately, together with this dialog. The
        // dialog is disposed only after exibirRelatorio returns.
        RptControleOF rpt = new RptControleOF(acesso, visualizar, sql, cmd, id_orgao, detalhado, this);
        rpt.exibirRelatorio();

        this.fechar();

    }

    /**
     * Returns the supplier name for a code, or an empty string when Funcao.buscarNomeFornecedor
     * returns null, and records which of the two happened in fornecedor_encontrado.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, id_orgao, id_fornecedor);
        if(saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches by name and, on a match, writes element 0 into the code field and element 1 into
     * the name field. A null result clears both fields and sets the flag to false.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, id_orgao, nome, "Fornecedores", false);
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            this.txtCodFornecedor.setText(fornecedor[0]);
            this.txtFornecedor.setText(fornecedor[1]);            
        } else {
            fornecedor_encontrado = false;
            this.txtCodFornecedor.setText("");
            this.txtFornecedor.setText("");
        }
    }
}
