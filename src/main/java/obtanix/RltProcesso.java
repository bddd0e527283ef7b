/*
 * Collects filters and a sort order for a listing of processes, turns them into one SQL string and
 * hands it to RptProcesso1. The constructor builds the widgets, sizes and centres the window, then
 * fills the modality, situation and criterion combos; the combos must exist before they are
 * filled. The Imprimir and Visualizar buttons and keys F6 and F7 all run ok, while Cancelar and F5
 * dispose the dialog. ok picks one of two base queries from the closed-only checkbox and appends
 * conditions and an ORDER BY clause. It then shows the report and closes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

public class RltProcesso extends HotkeyDialog {

    /**
     * Gives the connection that preencherCombo queries, and is passed on to RptProcesso1 with the
     * finished SQL.
     */
    private Acesso acesso;
    /**
     * Holds every sort radio button, so at most one of them is selected and at most one ORDER BY
     * branch in ok can apply.
     */
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JCheckBox chkChamadaPublica;
    private JCheckBox chkDispensaJustificativa;
    /**
     * When checked, ok switches to the second base query, which joins contracts. Each click of
     * this box also flips whether the two contract sort options are enabled.
     */
    private JCheckBox chkRealizadas;
    private JCheckBox chkRealizadas1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdDataAbertura;
    /**
     * Disabled until chkRealizadas is checked. Its ORDER BY uses VC columns, and VC is joined only
     * in the second base query.
     */
    private JRadioButton rdDtContrato;
    private JRadioButton rdDtContrato1;
    private JRadioButton rdMotorista4;
    /**
     * Enabled and disabled together with rdDtContrato, for the same reason.
     */
    private JRadioButton rdNContrato;
    private JRadioButton rdNumero;
    private JRadioButton rdObjeto;
    private JRadioButton rdProcesso;
    private JRadioButton rdValor;
    /**
     * Start of the opening-date range. ok treats the blank mask text "  /  /    " as no date
     * filter.
     */
    private EddyFormattedTextField txtData1;
    /**
     * Optional end of the date range. When it is blank, ok uses the current date as the end.
     */
    private EddyFormattedTextField txtData2;
    private JComboBox txtModalidadeTipo;
    private EddyFormattedTextField txtProcessoFinal;
    /**
     * Start of the process-number range. Its blank text "    /    " means no process filter.
     */
    private EddyFormattedTextField txtProcessoInicial;
    private JComboBox txtSituacao;
    private JComboBox txtTipoJulgamento;

    /**
     * F7 does the same as the Visualizar button: ok(true).
     */
    @Override
    protected void eventoF7() {
        this.ok(true);
    }

    /**
     * Creates every widget first, then configures them. It places the header North, the button bar
     * South and the filter body Center, and packs. The packed size is later replaced by
     * centralizar_form.
     */
    private void initComponents() {
        this.Group = new ButtonGroup();
        this.rdMotorista4 = new JRadioButton();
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
        this.jPanel3 = new JPanel();
        this.rdNumero = new JRadioButton();
        this.rdProcesso = new JRadioButton();
        this.rdDataAbertura = new JRadioButton();
        this.rdObjeto = new JRadioButton();
        this.rdValor = new JRadioButton();
        this.rdDtContrato = new JRadioButton();
        this.rdDtContrato1 = new JRadioButton();
        this.rdNContrato = new JRadioButton();
        this.jLabel8 = new JLabel();
        this.txtModalidadeTipo = new JComboBox<Object>();
        this.jLabel1 = new JLabel();
        this.txtData1 = new EddyFormattedTextField();
        this.jLabel7 = new JLabel();
        this.txtData2 = new EddyFormattedTextField();
        this.jSeparator2 = new JSeparator();
        this.jPanel5 = new JPanel();
        this.jLabel9 = new JLabel();
        this.txtTipoJulgamento = new JComboBox<Object>();
        this.chkChamadaPublica = new JCheckBox();
        this.chkRealizadas = new JCheckBox();
        this.chkRealizadas1 = new JCheckBox();
        this.jLabel10 = new JLabel();
        this.txtSituacao = new JComboBox<Object>();
        this.jLabel3 = new JLabel();
        this.txtProcessoFinal = new EddyFormattedTextField();
        this.jLabel11 = new JLabel();
        this.chkDispensaJustificativa = new JCheckBox();
        this.txtProcessoInicial = new EddyFormattedTextField();
        this.Group.add(this.rdMotorista4);
        this.rdMotorista4.setText("Marca");
        this.rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window frees the dialog the same
        // way fechar does.
        this.setDefaultCloseOperation(2);
        this.setTitle("Imprimir");
        this.jPanel1.setBackground(new Color(249, 250, 255));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is bold and 0 is plain, here and in the other labels.
        this.labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        this.labTitulo.setText("PROCESSOS LICITAT\u00d3RIOS");
        this.jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");
        this.jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
        final GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // In these org.jdesktop.layout calls, 1 is LEADING, 2 TRAILING, 3 BASELINE, -1
        // DEFAULT_SIZE and -2 PREFERRED_SIZE. A 32767 maximum lets a gap or component stretch.
        // addPreferredGap(0) is a related gap and addPreferredGap(1) an unrelated one.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(1).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(0, 181, 32767).add(this.jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(this.labTitulo, -2, 14, -2).addPreferredGap(0).add(this.jLabel2)).add(this.jLabel6));
        this.getContentPane().add(this.jPanel1, "North");
        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());
        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);
        this.btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        // Each anonymous listener only forwards to a private handler, so behaviour lives in the
        // handler methods below.
        this.btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));
        this.btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.btnVisualizarActionPerformed(evt);
            }
        });
        final GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // Puts the three buttons in one row, left to right, with the separator spanning the full
        // width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(1).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(this.btnImprimir).addPreferredGap(0).add(this.btnVisualizar).addPreferredGap(0).add(this.btnCancelar).addContainerGap(190, 32767)).add(2, this.jSeparator3, -1, 477, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(1).add(jPanel4Layout.createSequentialGroup().add(this.jSeparator3, -2, 10, -2).addPreferredGap(0).add(jPanel4Layout.createParallelGroup(3).add(this.btnVisualizar, -2, 25, -2).add(this.btnCancelar, -2, 25, -2).add(this.btnImprimir, -1, -1, 32767)).add(18, 18, 18)));
        this.jPanel2.add(this.jPanel4, "Center");
        this.getContentPane().add(this.jPanel2, "South");
        this.pnlCorpo.setBackground(new Color(250, 250, 255));
        // The two zeros ask for the default title justification and position.
        this.jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por", 0, 0, new Font("Bitstream Vera Sans", 1, 11)));
        this.jPanel3.setFont(new Font("Bitstream Vera Sans", 1, 11));
        this.jPanel3.setOpaque(false);
        this.Group.add(this.rdNumero);
        this.rdNumero.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.rdNumero.setText("N\u00famero");
        this.rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdNumero.setHorizontalAlignment(2);
        this.Group.add(this.rdProcesso);
        this.rdProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Default sort, so ok starts by ordering by modality and then process number.
        this.rdProcesso.setSelected(true);
        this.rdProcesso.setText("Processo");
        this.rdProcesso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdProcesso.setHorizontalAlignment(2);
        this.rdProcesso.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.rdProcessoActionPerformed(evt);
            }
        });
        this.Group.add(this.rdDataAbertura);
        this.rdDataAbertura.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.rdDataAbertura.setText("Data de Abertura");
        this.rdDataAbertura.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdDataAbertura.setHorizontalAlignment(2);
        this.Group.add(this.rdObjeto);
        this.rdObjeto.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.rdObjeto.setText("Objeto");
        this.rdObjeto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdObjeto.setHorizontalAlignment(2);
        this.Group.add(this.rdValor);
        this.rdValor.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.rdValor.setText("Valor");
        this.rdValor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdValor.setHorizontalAlignment(2);
        this.Group.add(this.rdDtContrato);
        this.rdDtContrato.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.rdDtContrato.setText("Dt. Contrato");
        this.rdDtContrato.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Starts disabled to match chkRealizadas, which starts unchecked.
        // chkRealizadasActionPerformed turns it on.
        this.rdDtContrato.setEnabled(false);
        this.rdDtContrato.setHorizontalAlignment(2);
        this.Group.add(this.rdDtContrato1);
        this.rdDtContrato1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.rdDtContrato1.setText("Dt. Publ. Rat");
        this.rdDtContrato1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Starts disabled. Unlike rdDtContrato and rdNContrato, the checkbox handler does not
        // toggle it.
        this.rdDtContrato1.setEnabled(false);
        this.rdDtContrato1.setHorizontalAlignment(2);
        this.rdDtContrato1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.rdDtContrato1ActionPerformed(evt);
            }
        });
        this.Group.add(this.rdNContrato);
        this.rdNContrato.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.rdNContrato.setText("N\u00ba. Contrato");
        this.rdNContrato.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.rdNContrato.setEnabled(false);
        this.rdNContrato.setHorizontalAlignment(2);
        final GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
        this.jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(1).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(1).add(this.rdObjeto, -1, -1, 32767).add(this.rdNumero, -1, -1, 32767).add(this.rdProcesso, -1, -1, 32767)).addPreferredGap(0).add(jPanel3Layout.createParallelGroup(1).add(this.rdDtContrato, -1, -1, 32767).add(this.rdValor, -1, -1, 32767).add(this.rdDataAbertura, -1, -1, 32767)).addPreferredGap(0, -1, 32767).add(jPanel3Layout.createParallelGroup(1).add(this.rdDtContrato1, -2, 96, -2).add(this.rdNContrato, -2, 86, -2)).addContainerGap()));
        // Lays the sort options out as three rows of three: Abertura/Número/Publ. Rat,
        // Processo/Valor/Nº Contrato, and Objeto/Dt. Contrato.
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(1).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(3).add(this.rdDataAbertura).add(this.rdNumero).add(this.rdDtContrato1)).addPreferredGap(0).add(jPanel3Layout.createParallelGroup(3).add(this.rdProcesso).add(this.rdValor).add(this.rdNContrato)).addPreferredGap(0, 7, 32767).add(jPanel3Layout.createParallelGroup(3).add(this.rdObjeto).add(this.rdDtContrato))));
        this.jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel8.setText("Modalidade:");
        this.txtModalidadeTipo.setBackground(new Color(250, 250, 255));
        this.txtModalidadeTipo.setFont(new Font("Bitstream Vera Sans", 1, 11));
        this.txtModalidadeTipo.setForeground(new Color(0, 0, 102));
        this.txtModalidadeTipo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
                RltProcesso.this.txtModalidadeTipoItemStateChanged(evt);
            }
        });
        this.jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel1.setText("Per\u00edodo:");
        this.txtData1.setForeground(new Color(0, 0, 255));
        this.txtData1.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // With this mask an untouched field reads "  /  /    ", which is the exact string ok
        // compares against.
        this.txtData1.setMask("##/##/####");
        this.txtData1.setName("");
        this.jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel7.setText("\u00e0");
        this.txtData2.setForeground(new Color(0, 0, 255));
        this.txtData2.setFont(new Font("Bitstream Vera Sans", 0, 12));
        this.txtData2.setMask("##/##/####");
        this.txtData2.setName("");
        this.txtData2.setPreferredSize(new Dimension(55, 40));
        this.jSeparator2.setBackground(new Color(239, 243, 231));
        this.jSeparator2.setForeground(new Color(183, 206, 228));
        final GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(1).add(0, 279, 32767));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(1).add(0, 15, 32767));
        this.jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel9.setText("Crit\u00e9rio:");
        this.txtTipoJulgamento.setBackground(new Color(250, 250, 255));
        this.txtTipoJulgamento.setFont(new Font("Bitstream Vera Sans", 1, 11));
        this.txtTipoJulgamento.setForeground(new Color(0, 0, 102));
        this.txtTipoJulgamento.setName("TIPO_JULGAMENTO");
        this.chkChamadaPublica.setBackground(new Color(249, 250, 255));
        this.chkChamadaPublica.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.chkChamadaPublica.setText("Chamada P\u00fablica");
        this.chkChamadaPublica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkRealizadas.setBackground(new Color(249, 250, 255));
        this.chkRealizadas.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.chkRealizadas.setText("Somente Licita\u00e7\u00f5es Encerradas");
        this.chkRealizadas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkRealizadas.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.chkRealizadasActionPerformed(evt);
            }
        });
        this.chkRealizadas1.setBackground(new Color(249, 250, 255));
        this.chkRealizadas1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.chkRealizadas1.setText("Despesas Efetuadas por Dispensa ou Inexigibilidade");
        this.chkRealizadas1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkRealizadas1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.chkRealizadas1ActionPerformed(evt);
            }
        });
        this.jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel10.setText("Situa\u00e7\u00e3o:");
        this.txtSituacao.setBackground(new Color(250, 250, 255));
        this.txtSituacao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        this.txtSituacao.setForeground(new Color(0, 0, 102));
        this.txtSituacao.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
                RltProcesso.this.txtSituacaoItemStateChanged(evt);
            }
        });
        this.jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel3.setText("Processo:");
        this.txtProcessoFinal.setForeground(new Color(0, 0, 255));
        // Starts with the blank mask text, so ok's comparison with "    /    " sees the field as
        // empty before anything is typed.
        this.txtProcessoFinal.setText("    /    ");
        this.txtProcessoFinal.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Four digits, a slash, four digits. ok compares the whole text, slash included, against
        // PROCESSO.
        this.txtProcessoFinal.setMask("####/####");
        this.txtProcessoFinal.setName("");
        this.txtProcessoFinal.setPreferredSize(new Dimension(55, 40));
        this.jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.jLabel11.setText("\u00e0");
        this.chkDispensaJustificativa.setBackground(new Color(249, 250, 255));
        this.chkDispensaJustificativa.setFont(new Font("Bitstream Vera Sans", 0, 11));
        this.chkDispensaJustificativa.setText("Dispensa por Justificativa");
        this.chkDispensaJustificativa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.chkDispensaJustificativa.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                RltProcesso.this.chkDispensaJustificativaActionPerformed(evt);
            }
        });
        this.txtProcessoInicial.setForeground(new Color(0, 0, 255));
        this.txtProcessoInicial.setText("    /    ");
        this.txtProcessoInicial.setFont(new Font("Bitstream Vera Sans", 0, 12));
        this.txtProcessoInicial.setMask("####/####");
        this.txtProcessoInicial.setName("");
        this.txtProcessoInicial.setPreferredSize(new Dimension(55, 40));
        final GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        // Aligns the labels in one column and the combos and range fields in the next. The two
        // range end fields sit after the "à" labels, with the sort panel and checkboxes below.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(1).add(this.jSeparator2).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createSequentialGroup().add(this.jPanel3, -1, -1, 32767).add(12, 12, 12)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(2).add(1, this.chkRealizadas).add(1, this.chkRealizadas1).add(1, pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(1).add(this.chkDispensaJustificativa).add(this.chkChamadaPublica)).addPreferredGap(0).add(this.jPanel5, -2, -1, -2)).add(1, pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(1).add(this.jLabel1).add(this.jLabel8).add(pnlCorpoLayout.createParallelGroup(1).add(2, this.jLabel9, -2, 57, -2).add(this.jLabel10))).addPreferredGap(1).add(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createParallelGroup(1, false).add(this.txtModalidadeTipo, 0, -1, 32767).add(this.txtTipoJulgamento, 0, -1, 32767).add(this.txtSituacao, 0, 285, 32767)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(1, false).add(this.txtProcessoInicial, -1, -1, 32767).add(this.txtData1, -1, 69, 32767)).addPreferredGap(1).add(pnlCorpoLayout.createParallelGroup(1).add(this.jLabel7, -2, 14, -2).add(this.jLabel11, -2, 14, -2)).addPreferredGap(0).add(pnlCorpoLayout.createParallelGroup(1, false).add(this.txtProcessoFinal, -1, -1, 32767).add(this.txtData2, -2, 79, -2)))))).addContainerGap(-1, 32767)).add(pnlCorpoLayout.createSequentialGroup().add(this.jLabel3).add(0, 0, 32767)))));
        // Top to bottom: separator, period, process range, modality, criterion, situation, sort
        // panel, the two long checkboxes, and finally the dispensa and chamada pública checkboxes.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator2, -2, 7, -2).addPreferredGap(0).add(pnlCorpoLayout.createParallelGroup(1).add(2, this.txtData2, -2, 21, -2).add(pnlCorpoLayout.createParallelGroup(3).add(this.jLabel1).add(this.txtData1, -2, 21, -2).add(this.jLabel7))).addPreferredGap(0).add(pnlCorpoLayout.createParallelGroup(3).add(this.jLabel3).add(this.txtProcessoFinal, -2, 21, -2).add(this.jLabel11).add(this.txtProcessoInicial, -2, 21, -2)).addPreferredGap(0, -1, 32767).add(pnlCorpoLayout.createParallelGroup(3).add(this.txtModalidadeTipo, -2, -1, -2).add(this.jLabel8)).add(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createSequentialGroup().add(17, 17, 17).add(this.jLabel9)).add(2, pnlCorpoLayout.createSequentialGroup().addPreferredGap(0).add(this.txtTipoJulgamento, -2, -1, -2))).addPreferredGap(1).add(pnlCorpoLayout.createParallelGroup(2).add(this.txtSituacao, -2, -1, -2).add(this.jLabel10)).add(18, 18, 18).add(this.jPanel3, -2, -1, -2).addPreferredGap(1).add(this.chkRealizadas).addPreferredGap(0).add(this.chkRealizadas1).add(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createSequentialGroup().add(13, 13, 13).add(this.jPanel5, -2, -1, -2)).add(pnlCorpoLayout.createSequentialGroup().addPreferredGap(0).add(this.chkDispensaJustificativa).addPreferredGap(0).add(this.chkChamadaPublica))).add(32, 32, 32)));
        this.getContentPane().add(this.pnlCorpo, "Center");
        this.pack();
    }

    /**
     * Runs ok with true. Like every other path into ok, this ends by closing the dialog.
     */
    private void btnVisualizarActionPerformed(final ActionEvent evt) {
        this.ok(true);
    }

    /**
     * Closes the dialog without building or showing a report.
     */
    private void btnCancelarActionPerformed(final ActionEvent evt) {
        this.fechar();
    }

    /**
     * Runs ok with false, the same call that F6 makes.
     */
    private void btnImprimirActionPerformed(final ActionEvent evt) {
        this.ok(false);
    }

    private void chkDispensaJustificativaActionPerformed(final ActionEvent evt) {
    }

    private void txtSituacaoItemStateChanged(final ItemEvent evt) {
    }

    private void chkRealizadas1ActionPerformed(final ActionEvent evt) {
    }

    /**
     * Inverts the current enabled state instead of reading isSelected. The options track the box
     * only because both start disabled and unchecked and only this handler changes them. Example:
     * the first click enables both options and the second click disables them again.
     */
    private void chkRealizadasActionPerformed(final ActionEvent evt) {
        this.rdDtContrato.setEnabled(!this.rdDtContrato.isEnabled());
        this.rdNContrato.setEnabled(!this.rdNContrato.isEnabled());
    }

    private void txtModalidadeTipoItemStateChanged(final ItemEvent evt) {
    }

    private void rdDtContrato1ActionPerformed(final ActionEvent evt) {
    }

    private void rdProcessoActionPerformed(final ActionEvent evt) {
    }

    /**
     * F5 mirrors the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        this.fechar();
    }

    /**
     * F6 mirrors the Imprimir button.
     */
    @Override
    protected void eventoF6() {
        this.ok(false);
    }

    /**
     * Order matters. The widgets must exist before sizing and filling, and centralizar_form must
     * run after pack so that its fixed size wins.
     */
    public RltProcesso(final Acesso acesso) {
        super(null, true);
        this.acesso = acesso;
        this.initComponents();
        this.centralizar_form();
        // Runs queries on the given connection. Any failure surfaces here as a RuntimeException
        // and the dialog is not built.
        this.preencherCombo();
    }

    private void preencherCombo() {
        Valor v = new Valor();
        v.setAlias("Todos");
        v.setValor(-1);
        this.txtModalidadeTipo.addItem(v);
        try {
            // Loads every modality. The name becomes the shown alias and the id becomes the value
            // that ok later filters by.
            final String sql = "SELECT id_modalidade, nome FROM obtanix_modalidade";
            final ResultSet qry = this.acesso.getConexao().createStatement().executeQuery(sql);
            while (qry.next()) {
                final Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                // Stored as whatever object the driver returns. ok casts it to Integer when
                // building the modality condition.
                valor.setValor(qry.getObject(1));
                this.txtModalidadeTipo.addItem(valor);
            }
            // Closes the statement behind the result set once all rows are read.
            qry.getStatement().close();
        } catch (final Exception e) {
            // Any database error aborts the constructor as an unchecked exception.
            throw new RuntimeException(e);
        }
        this.txtModalidadeTipo.setSelectedIndex(0);
        v.setAlias("Todos");
        v.setValor(-1);
        this.txtSituacao.addItem(v);
        try {
            // Lists each distinct non-null situation stored on processes, once each.
            final String sql2 = "SELECT distinct situacao FROM obtanix_processo where situacao is not null";
            final ResultSet qry2 = this.acesso.getConexao().createStatement().executeQuery(sql2);
            while (qry2.next()) {
                final Valor valor2 = new Valor();
                // Only the alias is upper-cased. The value keeps the stored spelling, so ok's
                // equality filter matches the column exactly.
                valor2.setAlias(qry2.getString(1).toUpperCase());
                valor2.setValor(qry2.getObject(1));
                this.txtSituacao.addItem(valor2);
            }
            qry2.getStatement().close();
            final Valor valor2 = new Valor();
            valor2.setAlias("CANCELADA");
            valor2.setValor("CANCELADA");
            this.txtSituacao.addItem(valor2);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
        this.txtSituacao.setSelectedIndex(0);
        // A fresh instance is needed here, because the earlier v is already inside two combos.
        v = new Valor();
        v.setAlias("Todos");
        v.setValor(-1);
        this.txtTipoJulgamento.addItem(v);
        // Values 0 and 1 go straight into the LP.TIPO_JULGAMENTO comparison in ok.
        v = new Valor();
        v.setAlias("Por Item");
        v.setValor(0);
        this.txtTipoJulgamento.addItem(v);
        final Valor v2 = new Valor();
        v2.setAlias("Global");
        v2.setValor(1);
        this.txtTipoJulgamento.addItem(v2);
    }

    /**
     * Used by Cancelar, F5 and the end of ok. It frees the dialog rather than hiding it.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Fixes the size at 460x500 and centres on the screen. Example: on 1920x1080, x = (1920-460)/2
     * = 730 and y = (1080-500)/2 = 290.
     */
    public void centralizar_form() {
        this.setSize(460, 500);
        final Dimension dimension = this.getToolkit().getScreenSize();
        final int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        final int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Builds the SQL step by step from the widgets and a period label, runs RptProcesso1 and
     * disposes the dialog. It returns early, leaving the dialog open, only when a date fails
     * Global.testDate.
     */
    private void ok(final Boolean visualizar) {
        String sql = "";
        // Shown to the report when neither a date range nor a starting process is given.
        String periodo = "Geral";
        // Base query when chkRealizadas is off: all processes of the current exercise and organ.
        // LEFT JOIN keeps processes whose modality row is missing.
        if (!this.chkRealizadas.isSelected()) {
            sql = "SELECT ID_PROCESSO, PROCESSO, DT_ABERTURA, OBJETO, VL_LICITADO, NOME, LP.ID_MODALIDADE, LP.SITUACAO, LP.OBTANIX_CANCELADA FROM OBTANIX_PROCESSO LP LEFT JOIN OBTANIX_MODALIDADE LM ON LP.ID_MODALIDADE = LM.ID_MODALIDADE WHERE LP.id_exercicio=" + Global.exercicio + " and LP.id_orgao=" + Util.quotarStr(Global.Orgao.id);
        }
        else {
            // Base query when chkRealizadas is on. The INNER JOIN drops processes without a
            // modality, and VL_LICITADO <> 0 keeps only valued ones. Contracts are matched on
            // VC.ID_PROCESSO = LP.PROCESSO and the same organ, and DISTINCT applies to the whole
            // selected row.
            sql = "SELECT DISTINCT(LP.ID_PROCESSO), LP.PROCESSO, LP.DT_ABERTURA, LP.OBJETO, LM.NOME, LP.ID_MODALIDADE, LP.DT_ASS_CONTRATO, LP.FILTRAGEM,VC.ID_CONTRATO, VC.DT_INICIO, LP.DT_RATIFICACAO, LP.DEPTO_REQ, LP.SITUACAO ,LP.OBTANIX_CANCELADA FROM OBTANIX_PROCESSO LP INNER JOIN OBTANIX_MODALIDADE LM ON LP.ID_MODALIDADE = LM.ID_MODALIDADE  LEFT JOIN CONTABIL_CONTRATO VC ON VC.ID_PROCESSO = LP.PROCESSO  AND VC.ID_ORGAO = LP.ID_ORGAO  WHERE LP.VL_LICITADO <> 0 AND LP.id_exercicio=" + Global.exercicio + " and LP.id_orgao=" + Util.quotarStr(Global.Orgao.id);
        }
        // Only a non-blank start date activates the date filter. A blank start ignores the end
        // date entirely.
        if (!this.txtData1.getText().equals("  /  /    ")) {
            if (!Global.testDate(this.txtData1.getText())) {
                // An invalid date stops here, before fechar, so the user can correct it.
                return;
            }
            periodo = this.txtData1.getText();
            if (!this.txtData2.getText().equals("  /  /    ")) {
                if (!Global.testDate(this.txtData2.getText())) {
                    return;
                }
                // Both ends are inclusive because BETWEEN is, and each date is converted by
                // Util.parseSqlDate.
                sql = sql + " and LP.DT_ABERTURA BETWEEN " + Util.parseSqlDate(this.txtData1.getText()) + " and " + Util.parseSqlDate(this.txtData2.getText());
                periodo = periodo + " - " + this.txtData2.getText();
            }
            else {
                // With no end date the range runs to today, and the label shows today's date from
                // Global.getDate.
                sql = sql + " and LP.DT_ABERTURA BETWEEN " + Util.parseSqlDate(this.txtData1.getText()) + " and " + Util.parseSqlDate(new Date());
                periodo = periodo + " - " + Global.getDate();
            }
        }
        // A starting process replaces any date label with the process number. The condition itself
        // is added only when the final process is also filled.
        if (!this.txtProcessoInicial.getText().equals("    /    ")) {
            periodo = this.txtProcessoInicial.getText();
            if (!this.txtProcessoFinal.getText().equals("    /    ")) {
                // PROCESSO is left unqualified. In the second base query only LP is aliased for it
                // in the select list.
                sql = sql + " and PROCESSO BETWEEN " + Util.quotarStr(this.txtProcessoInicial.getText()) + " and " + Util.quotarStr(this.txtProcessoFinal.getText());
                periodo = periodo + " - " + this.txtProcessoFinal.getText();
            }
        }
        if (this.txtModalidadeTipo.getSelectedIndex() > 0) {
            sql = sql + " and LP.ID_MODALIDADE = " + (Integer) ((Valor) this.txtModalidadeTipo.getSelectedItem()).getValor();
        }
        // Same index rule as modality; the value is 0 or 1.
        if (this.txtTipoJulgamento.getSelectedIndex() > 0) {
            sql = sql + " and LP.TIPO_JULGAMENTO= " + (Integer) ((Valor) this.txtTipoJulgamento.getSelectedItem()).getValor();
        }
        // Both checkboxes only narrow the result. Checking both requires both flags to be 'S'.
        if (this.chkDispensaJustificativa.isSelected()) {
            sql += " and LP.DISPENSA_JUSTIFICATIVA = 'S'";
        }
        if (this.chkChamadaPublica.isSelected()) {
            sql += " and LP.CHAMADA_PUBLICA = 'S'";
        }
        // A middle entry filters by that exact situation and excludes processes marked cancelled,
        // where a NULL flag counts as not cancelled.
        if (this.txtSituacao.getSelectedIndex() > 0 && this.txtSituacao.getSelectedIndex() != this.txtSituacao.getItemCount() - 1) {
            sql = sql + " and LP.SITUACAO = " + Util.quotarStr(((Valor) this.txtSituacao.getSelectedItem()).getValor()) + " AND (LP.obtanix_cancelada = 'N' or  LP.obtanix_cancelada IS NULL)";
        }
        boolean check = false;
        // The last entry, CANCELADA, ignores SITUACAO and keeps only rows flagged 'S'. check tells
        // the report that this case was chosen.
        if (this.txtSituacao.getSelectedIndex() > 0 && this.txtSituacao.getSelectedIndex() == this.txtSituacao.getItemCount() - 1) {
            check = true;
            sql += " and LP.OBTANIX_CANCELADA = 'S'";
        }
        // Stays 0 except for the Valor sort with chkRealizadas on.
        int ordenation = 0;
        if (this.rdNumero.isSelected()) {
            sql += " order by LP.id_modalidade, LP.numero_oficio";
        }
        else if (this.rdProcesso.isSelected()) {
            sql += " order by LP.id_modalidade,LP.processo";
        }
        else if (this.rdDataAbertura.isSelected()) {
            sql += " order by LP.id_modalidade,LP.dt_abertura";
        }
        else if (this.rdObjeto.isSelected()) {
            sql += " order by LP.id_modalidade,LP.objeto";
        }
        else if (this.rdValor.isSelected()) {
            // The second base query selects no VL_LICITADO. In that case only the modality order
            // is appended, and ordenation = 1 is passed to the report.
            sql += " order by LP.ID_MODALIDADE";
            if (this.chkRealizadas.isSelected()) {
                ordenation = 1;
            }
            else {
                sql += ",LP.vl_licitado";
            }
        }
        else if (this.rdDtContrato.isSelected() && this.chkRealizadas.isSelected()) {
            sql += " order by LP.ID_MODALIDADE, VC.DT_INICIO, VC.ID_CONTRATO, LP.ID_PROCESSO";
        }
        else if (this.rdNContrato.isSelected() && this.chkRealizadas.isSelected()) {
            sql += " order by LP.ID_MODALIDADE, VC.ID_CONTRATO, VC.DT_INICIO, LP.ID_PROCESSO";
        }
        // Writes the final SQL to standard output before the report runs.
        System.out.println(sql);
        RptProcesso1 rpt = null;
        // Passes the connection, the SQL, the period label, a constant true, ordenation, the
        // closed-only flag and the cancelled flag, in that order.
        rpt = new RptProcesso1(this.acesso, sql, periodo, true, ordenation, this.chkRealizadas.isSelected(), check);
        try {
            // Report errors are only printed to the error stream, so the dialog still closes
            // afterwards.
            rpt.exibirRelatorio();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Runs after every report attempt, whether it succeeded or failed.
        this.fechar();
    }
}
