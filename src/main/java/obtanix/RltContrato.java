/*
 * Collects report options in a modal dialog, turns them into one SQL string and hands it to one of
 * four report objects for preview or printing. The constructor builds the widgets, sizes and
 * centres the window, then loads the modality combo through the shared Acesso connection.
 * Visualizar and F7 call ok(true), Imprimir and F6 call ok(false), and Cancelar and F5 dispose the
 * dialog. The model radios decide which query ok builds. The period fields, expiry checkbox,
 * modality combo and sort radios add filters and ORDER BY clauses, and the radio and checkbox
 * handlers enable or disable inputs to match the chosen model.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * The eventoF5, eventoF6 and eventoF7 overrides below map the function keys onto the same actions
 * as the three buttons, whose captions carry the key names.
 */
public class RltContrato extends HotkeyDialog{
	
	/**
	 * Database access object supplied by the caller; preencherCombo reads its connection, and ok
	 * passes it unchanged to whichever report object it creates.
	 */
	private Acesso acesso;
	
	/**
	 * F7 previews: this is the same ok(true) call the Visualizar button makes.
	 */
	protected void eventoF7() {
		ok(true);		
	}
	
	/**
	 * Creates every widget, wires its listener and lays out three regions of the content pane: a
	 * title header at the top, the button bar at the bottom and the options body in the centre.
	 * Every component field the other methods read is assigned here, so this must run before any
	 * of them.
	 */
	private void initComponents() {
		Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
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
        rdNumero = new javax.swing.JRadioButton();
        rdProcesso = new javax.swing.JRadioButton();
        rdDataAbertura = new javax.swing.JRadioButton();
        rdObjeto = new javax.swing.JRadioButton();
        rdValor = new javax.swing.JRadioButton();
        rdFornecedor = new javax.swing.JRadioButton();
        rdDataInicio = new javax.swing.JRadioButton();
        rdDataTermino = new javax.swing.JRadioButton();
        rdAditivo = new javax.swing.JRadioButton();
        jLabel8 = new javax.swing.JLabel();
        txtModalidadeTipo = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jbVencimento = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        lbDiretorio = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        lbFileChooser = new componente.EddyLinkLabel();
        rbTxt = new javax.swing.JRadioButton();
        rbRtf = new javax.swing.JRadioButton();
        jbSimplificado = new javax.swing.JRadioButton();
        jbSimplificado2 = new javax.swing.JRadioButton();
        jLabel9 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jbModelo3 = new javax.swing.JRadioButton();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

		// Closing the window disposes the dialog, which is the same thing fechar does for Cancelar
		// and F5.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("CONTRATOS");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 188, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(13, 13, 13)
                        .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel6)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The white title strip with the heading, the instruction line and the printer icon sits
        // in the north region.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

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

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(40, 40, 40)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(101, Short.MAX_VALUE))
            .add(2, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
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
                .add(13, 13, 13))
        );

        // The button bar goes inside jPanel2, and jPanel2 takes the south region of the dialog.
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // Sort panel; its radios share the Group button group, so at most one ordering is selected
        // at a time.
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar por", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        jPanel3.setOpaque(false);

        Group.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // rdNumero starts selected, so a dialog confirmed without touching the sort panel takes
        // the first branch of whichever ORDER BY chain ok builds.
        rdNumero.setSelected(true);
        rdNumero.setText("Contrato");
        rdNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNumero.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdNumero.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdNumero.setOpaque(false);

        Group.add(rdProcesso);
        rdProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdProcesso.setText("Processo");
        rdProcesso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdProcesso.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdProcesso.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdProcesso.setOpaque(false);
        rdProcesso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdProcessoActionPerformed(evt);
            }
        });

        Group.add(rdDataAbertura);
        rdDataAbertura.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdDataAbertura.setText("Data de Assinatura");
        rdDataAbertura.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdDataAbertura.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdDataAbertura.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdDataAbertura.setOpaque(false);

        Group.add(rdObjeto);
        rdObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdObjeto.setText("Objeto");
        rdObjeto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdObjeto.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdObjeto.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdObjeto.setOpaque(false);

        Group.add(rdValor);
        rdValor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdValor.setText("Valor");
        rdValor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdValor.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdValor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdValor.setOpaque(false);

        Group.add(rdFornecedor);
        rdFornecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdFornecedor.setText("Fornecedor");
        rdFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdFornecedor.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdFornecedor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdFornecedor.setOpaque(false);
        rdFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdFornecedorActionPerformed(evt);
            }
        });

        Group.add(rdDataInicio);
        rdDataInicio.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdDataInicio.setText("Data de Inicio");
        rdDataInicio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdDataInicio.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdDataInicio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdDataInicio.setOpaque(false);
        rdDataInicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdDataInicioActionPerformed(evt);
            }
        });

        Group.add(rdDataTermino);
        rdDataTermino.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdDataTermino.setText("Data de T\u00e9rmino");
        rdDataTermino.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdDataTermino.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdDataTermino.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdDataTermino.setOpaque(false);
        rdDataTermino.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdDataTerminoActionPerformed(evt);
            }
        });

        Group.add(rdAditivo);
        rdAditivo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdAditivo.setText("Aditivo");
        rdAditivo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdAditivo.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        rdAditivo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdAditivo.setOpaque(false);
        rdAditivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdAditivoActionPerformed(evt);
            }
        });

        // The nine sort radios form a three-by-three grid: Contrato, Data de Assinatura and Data
        // de Inicio on the first row, Processo, Valor and Data de Término on the second, Objeto,
        // Fornecedor and Aditivo on the third.
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(rdObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                    .add(rdProcesso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                    .add(rdNumero, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, rdValor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, rdDataAbertura, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(rdDataTermino, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                        .add(rdDataInicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE))
                    .add(rdAditivo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNumero)
                    .add(rdDataAbertura)
                    .add(rdDataInicio))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdProcesso)
                    .add(rdValor)
                    .add(rdDataTermino))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdObjeto)
                    .add(rdFornecedor)
                    .add(rdAditivo)))
        );

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Modalidade:");

        txtModalidadeTipo.setBackground(new java.awt.Color(250, 250, 255));
        txtModalidadeTipo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        txtModalidadeTipo.setForeground(new java.awt.Color(0, 0, 102));
        // The combo starts empty here; preencherCombo fills it after initComponents returns, and
        // ok reads only its selected index and item.
        txtModalidadeTipo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                txtModalidadeTipoItemStateChanged(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Per\u00edodo:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // The ##/##/#### mask fixes a day/month/year layout; ok compares the text with the
        // blank-slot form "  /  /    " to decide whether a date was entered at all.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("\u00e0");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtData2.setMask("##/##/####");
        txtData2.setName("");
        txtData2.setPreferredSize(new java.awt.Dimension(55, 40));

        // Checking this box makes ok build the expiry query instead of the period-based standard
        // report; its handler also greys out the date fields.
        jbVencimento.setBackground(new java.awt.Color(249, 250, 255));
        jbVencimento.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jbVencimento.setText("Contratos a Vencer");
        jbVencimento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbVencimentoActionPerformed(evt);
            }
        });

        // The file output panel, its directory label, path field, chooser link and format radios
        // all start disabled; only the Extrato Simplificado 1 toggle enables them, and only
        // RptContratoExtrato receives the path and format.
        jPanel5.setBackground(new java.awt.Color(249, 250, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Gera\u00e7\u00e3o de Arquivo Texto", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        jPanel5.setEnabled(false);

        lbDiretorio.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lbDiretorio.setText("Diret\u00f3rio:");
        lbDiretorio.setEnabled(false);

        txtCaminho.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtCaminho.setEnabled(false);
        txtCaminho.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtCaminhoActionPerformed(evt);
            }
        });

        lbFileChooser.setBackground(new java.awt.Color(255, 255, 255));
        lbFileChooser.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser.setEnabled(false);
        lbFileChooser.setFont(new java.awt.Font("Dialog", 1, 11));
        lbFileChooser.setName("MEMORIAL");
        lbFileChooser.setOpaque(false);
        lbFileChooser.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbFileChooserMouseClicked(evt);
            }
        });

        rbTxt.setBackground(new java.awt.Color(249, 250, 255));
        // buttonGroup2 makes the two format radios exclusive; rbRtf starts selected, so ok sends
        // rtf=true unless plain text is chosen.
        buttonGroup2.add(rbTxt);
        rbTxt.setText("Gerar extens\u00e3o .txt");
        rbTxt.setEnabled(false);
        rbTxt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTxtActionPerformed(evt);
            }
        });

        rbRtf.setBackground(new java.awt.Color(249, 250, 255));
        buttonGroup2.add(rbRtf);
        rbRtf.setSelected(true);
        rbRtf.setText("Gerar extens\u00e3o .rtf");
        rbRtf.setEnabled(false);
        rbRtf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbRtfActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(rbRtf)
                        .add(23, 23, 23)
                        .add(rbTxt))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(lbDiretorio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtCaminho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lbFileChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbRtf)
                    .add(rbTxt))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 12, Short.MAX_VALUE)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(lbDiretorio)
                        .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(lbFileChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            )
        );

        jbSimplificado.setBackground(new java.awt.Color(249, 250, 255));
        // buttonGroup1 holds the three model radios and none starts selected; with none selected
        // ok builds the standard contract report.
        buttonGroup1.add(jbSimplificado);
        jbSimplificado.setText("Extrato Simplificado 1");
        jbSimplificado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSimplificadoActionPerformed(evt);
            }
        });

        jbSimplificado2.setBackground(new java.awt.Color(249, 250, 255));
        buttonGroup1.add(jbSimplificado2);
        jbSimplificado2.setText("Extrato Simplificado 2");
        jbSimplificado2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSimplificado2ActionPerformed(evt);
            }
        });

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("\u00e0");

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("\u00e0");

        jbModelo3.setBackground(new java.awt.Color(249, 250, 255));
        buttonGroup1.add(jbModelo3);
        jbModelo3.setText("Modelo III");
        jbModelo3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbModelo3ActionPerformed(evt);
            }
        });

        // Body layout, top to bottom: a thin separator, the period row with the expiry checkbox,
        // the row of model radios, the file output panel, the modality label and combo, and
        // finally the sort panel.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel5, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jbSimplificado))
                        .add(7, 7, 7)
                        .add(jLabel3)
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jbVencimento))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jbSimplificado2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jbModelo3))))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel8)
                        .add(367, 367, 367))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtModalidadeTipo, 0, 424, Short.MAX_VALUE))
                .addContainerGap())
            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 444, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jbVencimento)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jbSimplificado)
                    .add(jbSimplificado2)
                    .add(jbModelo3))
                .add(9, 9, 9)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtModalidadeTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 318, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack gives the dialog its layout-based size, which centralizar_form then replaces with a
        // fixed 480 by 480.
        pack();
    }

	/**
	 * The sort radios, modality combo, path field and format radios need no action when they
	 * change, because ok reads their current state at confirm time.
	 */
	private void rdProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdProcessoActionPerformed
	}//GEN-LAST:event_rdProcessoActionPerformed

	private void txtModalidadeTipoItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtModalidadeTipoItemStateChanged
	}//GEN-LAST:event_txtModalidadeTipoItemStateChanged

	/**
	 * Visualizar: builds and previews the report for the current options.
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
		ok(true);
	}//GEN-LAST:event_btnVisualizarActionPerformed

	/**
	 * Cancelar: disposes the dialog without running any query.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		fechar();
	}//GEN-LAST:event_btnCancelarActionPerformed

	/**
	 * Imprimir: the same query building as Visualizar, with false passed as the preview flag.
	 */
	private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
		ok(false);
	}//GEN-LAST:event_btnImprimirActionPerformed

	/**
	 * Inverts enabled states instead of setting them. From the initial state (all enabled, box
	 * unchecked), checking disables both date fields and the Extrato Simplificado 1 radio, and
	 * unchecking re-enables them. The expiry query built in ok reads no date field. The Extrato
	 * Simplificado 1 handler flips this checkbox in turn, so the two exclude each other while
	 * their states stay in step.
	 */
	private void jbVencimentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbVencimentoActionPerformed
		txtData1.setEnabled(!txtData1.isEnabled());
		txtData2.setEnabled(!txtData2.isEnabled());
		jbSimplificado.setEnabled(!jbSimplificado.isEnabled());
	}//GEN-LAST:event_jbVencimentoActionPerformed

	private void rdFornecedorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdFornecedorActionPerformed
	}//GEN-LAST:event_rdFornecedorActionPerformed

	private void rdDataInicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdDataInicioActionPerformed
	}//GEN-LAST:event_rdDataInicioActionPerformed

	private void rdDataTerminoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdDataTerminoActionPerformed
	}//GEN-LAST:event_rdDataTerminoActionPerformed

	private void txtCaminhoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtCaminhoActionPerformed
	}//GEN-LAST:event_txtCaminhoActionPerformed

	/**
	 * Opens a directory-only chooser with an "Aceitar" approve button; on approval the chosen path
	 * replaces the text of txtCaminho, and on cancel the field keeps its previous text.
	 */
	private void lbFileChooserMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbFileChooserMouseClicked
		JFileChooser jfc = new JFileChooser();
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (jfc.showDialog(null, "Aceitar") == JFileChooser.APPROVE_OPTION) {
			String cam = jfc.getSelectedFile().toString();
			txtCaminho.setText(cam);
		}
	}//GEN-LAST:event_lbFileChooserMouseClicked

	/**
	 * Inverts the enabled state of every listed control. From the initial state, where the sort
	 * radios and expiry checkbox are enabled and the file output controls are disabled, the first
	 * selection disables sorting and the checkbox and enables the directory field, chooser and
	 * format radios. The extract query built in ok has no ORDER BY, and it is the only one that
	 * uses the output path and format.
	 */
	private void jbSimplificadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbSimplificadoActionPerformed
		jbVencimento.setEnabled(!jbVencimento.isEnabled());
		rdDataAbertura.setEnabled(!rdDataAbertura.isEnabled());
		rdDataInicio.setEnabled(!rdDataInicio.isEnabled());
		rdDataTermino.setEnabled(!rdDataTermino.isEnabled());
		rdFornecedor.setEnabled(!rdFornecedor.isEnabled());
		rdMotorista4.setEnabled(!rdMotorista4.isEnabled());
		rdNumero.setEnabled(!rdNumero.isEnabled());
		rdObjeto.setEnabled(!rdObjeto.isEnabled());
		rdProcesso.setEnabled(!rdProcesso.isEnabled());
		rdValor.setEnabled(!rdValor.isEnabled());
		lbDiretorio.setEnabled(!lbDiretorio.isEnabled());
		rbRtf.setEnabled(!rbRtf.isEnabled());
		rbTxt.setEnabled(!rbTxt.isEnabled());
		txtCaminho.setEnabled(!txtCaminho.isEnabled());
		lbFileChooser.setEnabled(!lbFileChooser.isEnabled());
		rdAditivo.setEnabled(!rdAditivo.isEnabled());
	}//GEN-LAST:event_jbSimplificadoActionPerformed

	/**
	 * Sets absolute states, except for the expiry checkbox, which it flips. It disables Data de
	 * Assinatura, which has no case in this model's ORDER BY chain, the modality combo, whose
	 * value this model's query never reads, and the file output controls. It enables the remaining
	 * sort radios.
	 */
	private void jbSimplificado2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbSimplificado2ActionPerformed
		jbVencimento.setEnabled(!jbVencimento.isEnabled());
		rdDataAbertura.setEnabled(false);
		rdDataInicio.setEnabled(true);
		rdDataTermino.setEnabled(true);
		rdFornecedor.setEnabled(true);
		rdNumero.setEnabled(true);
		rdObjeto.setEnabled(true);
		rdProcesso.setEnabled(true);
		rdValor.setEnabled(true);
		txtModalidadeTipo.setEnabled(false);
		lbDiretorio.setEnabled(false);
		rbRtf.setEnabled(false);
		rbTxt.setEnabled(false);
		txtCaminho.setEnabled(false);
		lbFileChooser.setEnabled(false);
		rdAditivo.setEnabled(true);
	}//GEN-LAST:event_jbSimplificado2ActionPerformed

	private void rbTxtActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbTxtActionPerformed
	}//GEN-LAST:event_rbTxtActionPerformed

	private void rbRtfActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbRtfActionPerformed
	}//GEN-LAST:event_rbRtfActionPerformed

	private void rdAditivoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdAditivoActionPerformed
	}//GEN-LAST:event_rdAditivoActionPerformed

	/**
	 * Leaves the same states as Extrato Simplificado 2. The Model III query shares that query's
	 * first eight columns and ordinal ORDER BY chain, so the same sort options apply.
	 */
	private void jbModelo3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbModelo3ActionPerformed
		jbVencimento.setEnabled(!jbVencimento.isEnabled());
		rdDataAbertura.setEnabled(false);
		rdDataInicio.setEnabled(true);
		rdDataTermino.setEnabled(true);
		rdFornecedor.setEnabled(true);
		rdNumero.setEnabled(true);
		rdObjeto.setEnabled(true);
		rdProcesso.setEnabled(true);
		rdValor.setEnabled(true);
		txtModalidadeTipo.setEnabled(false);
		lbDiretorio.setEnabled(false);
		rbRtf.setEnabled(false);
		rbTxt.setEnabled(false);
		txtCaminho.setEnabled(false);
		lbFileChooser.setEnabled(false);
		rdAditivo.setEnabled(true);
	}//GEN-LAST:event_jbModelo3ActionPerformed

	/**
	 * F5 mirrors the Cancelar button.
	 */
	@Override
	protected void eventoF5() {
		fechar();
	}

	/**
	 * F6 mirrors the Imprimir button and runs ok without preview.
	 */
	@Override
	protected void eventoF6() {
		ok(false);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ButtonGroup Group;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	/**
	 * Model selection group: Extrato Simplificado 1, Extrato Simplificado 2 and Modelo III.
	 */
	private ButtonGroup buttonGroup1;
	/**
	 * Output format group for the extract report: rbRtf or rbTxt.
	 */
	private ButtonGroup buttonGroup2;
	private JLabel jLabel1;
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
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JRadioButton jbModelo3;
	private JRadioButton jbSimplificado;
	private JRadioButton jbSimplificado2;
	private JCheckBox jbVencimento;
	private JLabel labTitulo;
	private JLabel lbDiretorio;
	/**
	 * Link-style label that opens the directory chooser; it is only clickable-looking once the
	 * Extrato Simplificado 1 toggle enables it.
	 */
	public EddyLinkLabel lbFileChooser;
	private JPanel pnlCorpo;
	private JRadioButton rbRtf;
	private JRadioButton rbTxt;
	private JRadioButton rdAditivo;
	private JRadioButton rdDataAbertura;
	private JRadioButton rdDataInicio;
	private JRadioButton rdDataTermino;
	private JRadioButton rdFornecedor;
	private JRadioButton rdMotorista4;
	private JRadioButton rdNumero;
	private JRadioButton rdObjeto;
	private JRadioButton rdProcesso;
	private JRadioButton rdValor;
	/**
	 * Output directory handed as typed to RptContratoExtrato; it stays empty unless the user types
	 * a path or picks one with the chooser.
	 */
	private JTextField txtCaminho;
	/**
	 * Start of the period; every model filters on contract start date, and the standard and
	 * extract reports also use it alone, running to today.
	 */
	private EddyFormattedTextField txtData1;
	/**
	 * End of the period; without a start date the SQL ignores it, though the two simpler models
	 * still append it to the period title.
	 */
	private EddyFormattedTextField txtData2;
	private JComboBox txtModalidadeTipo;
	// End of variables declaration//GEN-END:variables

	/** Creates new form RltContrato */
	public RltContrato(Acesso acesso) {
		super(null, true);
		this.acesso = acesso;
		// If preencherCombo throws, the RuntimeException propagates out of this constructor and no
		// dialog is returned to the caller.
		initComponents();
		centralizar_form();
		preencherCombo();
	}
	
	private void preencherCombo() {
		Valor v = new Valor();
		v.setAlias("Todos");
		v.setValor(-1);
		txtModalidadeTipo.addItem(v);
		
		try {
			String sql = "SELECT id_modalidade, nome FROM obtanix_modalidade";
			
			// The query has no ORDER BY, so the combo lists modalities in whatever order the
			// database returns them.
			ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
			
			while(qry.next()) {
				Valor valor = new Valor();
				valor.setAlias(qry.getString(2));
				valor.setValor(qry.getObject(1));
				
				txtModalidadeTipo.addItem(valor);
			}
			
			// Under JDBC, closing the statement also closes its result set. This line runs only
			// when the loop finishes without an exception.
			qry.getStatement().close();
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		
		txtModalidadeTipo.setSelectedIndex(0);
	}
	
	/**
	 * Every report path in ok ends here after emitting. Validation failures return before reaching
	 * it, which leaves the dialog open for correction.
	 */
	private void fechar() {
		this.dispose();
	}

	/** Centraliza o JDialog corrente no centro da Tela*/
	public void centralizar_form() {

		// Fixed size first, then centring. On a 1366 by 768 screen, x = (1366 - 480) / 2 = 443 and
		// y = (768 - 480) / 2 = 144. The cast to int happens before the division, so an odd
		// difference drops its half pixel.
		setSize(480, 480);

		Dimension dimension = getToolkit().getScreenSize();
		int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
		int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;

		this.setLocation(x, y);
	}
	
	/**
	 * Returns today shifted by the given number of days, negative going back, formatted
	 * month-day-year with dashes and passed through Util.quotarStr like the other values spliced
	 * into these queries. GregorianCalendar.add carries across month and year boundaries. For
	 * example, -30 gives the date thirty days before today.
	 */
	private String shiftDate(int days)  
	{  
		
	    GregorianCalendar  c = new  GregorianCalendar();  
	    c.add(GregorianCalendar.DATE,  days);
	    SimpleDateFormat  sdf = new  SimpleDateFormat("MM-dd-yyyy");  
        return Util.quotarStr(sdf.format(c.getTime()));  
	}  
		
	/**
	 * Builds the SQL for the selected model and launches its report. It tests Extrato Simplificado
	 * 2, then Modelo III, then two independent blocks for the standard and Extrato 1 reports. The
	 * three model radios share one button group, so at most one of the four paths runs. The
	 * preview flag reaches emitir in three of them; each path ends with fechar unless a date check
	 * returns first.
	 */
	private void ok(Boolean visualizar) {
		
		// Title text passed to the report; it stays "Geral" when no start date is given or the
		// expiry query is used.
		String periodo="Geral";
		// Base query for the standard report, limited to Global.exercicio and Global.Orgao.id and
		// requiring a modality on the contract. The expiry and Extrato 1 paths replace it
		// outright. Select-list order matters: column 6 is LP.ID_MODALIDADE, which every standard
		// ORDER BY sorts by first.
		String sql = " SELECT CC.ID_CONTRATO, LP.PROCESSO, LP.DT_ASS_CONTRATO, LP.OBJETO, LM.NOME, LP.ID_MODALIDADE, "
					+"F.NOME, CC.VALOR, CC.DT_INICIO, CC.DT_TERMINO FROM OBTANIX_PROCESSO LP LEFT JOIN "
					+ "OBTANIX_MODALIDADE LM ON LP.ID_MODALIDADE = LM.ID_MODALIDADE "
					+" INNER JOIN CONTABIL_CONTRATO CC INNER JOIN FORNECEDOR F ON (CC.ID_FORNECEDOR=F.ID_FORNECEDOR AND CC.ID_ORGAO=F.ID_ORGAO)"
					+" ON ( LP.ID_PROCESSO=CC.ID_PROCESSO"
					+" AND LP.ID_MODALIDADE=CC.ID_MODALIDADE AND LP.ID_ORGAO=CC.ID_ORGAO) "
					+ "WHERE LP.id_exercicio="+Global.exercicio+" and LP.id_orgao="+Util.quotarStr(Global.Orgao.id)
					+ " and CC.ID_MODALIDADE IS NOT NULL";
		
		// Extrato Simplificado 2 path.
		if(jbSimplificado2.isSelected()){
			// Select columns by position, used by the ordinal ORDER BY below: 1 contract, 2
			// process, 3 object, 4 start, 5 end, 6 value, 7 supplier, 8 parent contract. Only the
			// organ is filtered here; neither exercise nor modality is.
			String sql_simples = " SELECT C.ID_CONTRATO, C.ID_PROCESSO, C.OBJETO, C.DT_INICIO,  C.DT_TERMINO, C.VALOR, "
					+ "F.NOME AS FORNECEDOR, C.ID_PARENTE  FROM CONTABIL_CONTRATO C  INNER JOIN FORNECEDOR F ON "
					+ "F.ID_FORNECEDOR = C.ID_FORNECEDOR  AND F.ID_ORGAO = C.ID_ORGAO "
					+ " WHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" ";
			
			// A non-blank start date must pass Global.testDate, or the user is warned and ok
			// returns with the dialog still open.
			if(!txtData1.getText().equals("  /  /    "))
			{
				if(!Global.testDate(txtData1.getText()))
				{
					Util.mensagemAlerta("Selecione uma data inicial válida!");
					return;
				}	
				// A valid start date replaces "Geral" as the first part of the period title.
				periodo=txtData1.getText();
			}
			if(!txtData2.getText().equals("  /  /    "))
			{
				if(!Global.testDate(txtData2.getText()))
				{
					Util.mensagemAlerta("Selecione uma data final válida!");
					return;
				}
			}
			// The BETWEEN filter on start date is added only when both dates are present, so a
			// single date changes the title but not the rows.
			if(!txtData1.getText().equals("  /  /    ") && !txtData2.getText().equals("  /  /    "))
			{
				sql_simples+=" AND C.DT_INICIO BETWEEN "+Util.parseSqlDate(txtData1.getText())+" and "+Util.parseSqlDate(txtData2.getText());
			}
			// With both dates the title is start, a dash, then end. With only the end date it is
			// "Geral - " followed by that date. With neither, "Geral - " is followed by the blank
			// mask text.
			periodo+=" - "+txtData2.getText();
			// Each choice adds contract number (column 1) as a tiebreak, and the contract choice
			// breaks ties by parent contract (column 8). Data de Assinatura has no case here, so
			// if it stays selected no ORDER BY is appended.
			if (rdNumero.isSelected()) 
			{
				sql_simples += " order by 1,8";
			}
			else if(rdProcesso.isSelected())
			{
				sql_simples +=" order by 2,1";
			}
			else if(rdObjeto.isSelected())
			{
				sql_simples +=" order by 3,1";
			}
			else if(rdValor.isSelected())
			{
				sql_simples +="order by 6,1";
			}
			else if(rdFornecedor.isSelected())
			{
				sql_simples +="order by 7,1";
			}
			else if(rdDataInicio.isSelected())
			{
				sql_simples +="order by 4,1";
			}
			else if(rdDataTermino.isSelected())
			{
				sql_simples +="order by 5,1";
			}
			else if(rdAditivo.isSelected())
			{
				sql_simples +="order by 8,1";
			}
			
			// The final query is echoed to standard output before the report runs.
			System.out.println(sql_simples);
			RptContratoSimples rpt = new RptContratoSimples(acesso, sql_simples, periodo);
			// Exceptions from emitir are printed and swallowed, and the dialog still closes on the
			// next step.
			try {
				rpt.emitir(visualizar);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			fechar();
		}
		else if (jbModelo3.isSelected()){
			// The first eight columns match the Simplificado 2 query, so the same ordinal chain
			// sorts the same data. Added columns: 9 modality as id and name, 10 fundamento, 11
			// resource as id and name. Left joins through process, process fiche, expense fiche
			// and resource can yield several rows per contract; DISTINCT merges those identical in
			// every selected column.
			String sql_model3 = " SELECT DISTINCT C.ID_CONTRATO, C.ID_PROCESSO, C.OBJETO, C.DT_INICIO,  C.DT_TERMINO, " 
					+ " C.VALOR, F.NOME AS FORNECEDOR, C.ID_PARENTE, LP.ID_MODALIDADE||' - '||M.NOME AS MODALIDADE, " 
					+ " LP.fundamento, CFD.ID_APLICACAO||' - '||CR.NOME AS RECURSO " 
					+ " FROM CONTABIL_CONTRATO C " 
					+ " LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR " 
					+ "  AND F.ID_ORGAO = C.ID_ORGAO " 
					+ " LEFT JOIN OBTANIX_PROCESSO LP ON LP.PROCESSO = C.ID_PROCESSO "
					+ " AND LP.ID_ORGAO = C.ID_ORGAO " 
					+ " LEFT JOIN obtanix_processo_ficha LPF ON LPF.ID_PROCESSO = LP.ID_PROCESSO " 
					+ " AND LPF.ID_MODALIDADE = LP.ID_MODALIDADE AND LPF.ID_ORGAO = LP.ID_ORGAO "
					+ " AND LPF.ID_EXERCICIO = LP.id_exercicio " 
					+ " LEFT JOIN obtanix_modalidade M ON M.ID_MODALIDADE = LP.ID_MODALIDADE "
					+ " LEFT join CONTABIL_FICHA_DESPESA CFD On (CFD.ID_FICHA=LPF.ID_FICHA and Cfd.ID_ORGAO=Lpf.ID_ORGAO"
					+ " and Cfd.ID_EXERCICIO = Lpf.ID_EXERCICIO) " 
					+ "  LEFT JOIN CONTABIL_DESPESA CD ON CD.ID_REGDESPESA=CFD.ID_REGDESPESA" 
					+ " LEFT JOIN CONTABIL_RECURSO CR ON CR.ID_RECURSO = CfD.ID_APLICACAO "
					+ " WHERE C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" ";
			// Same start and end date validation as the Simplificado 2 path, with warnings and an
			// early return on an invalid date.
			if(!txtData1.getText().equals("  /  /    "))
			{
				if(!Global.testDate(txtData1.getText()))
				{
					Util.mensagemAlerta("Selecione uma data inicial válida!");
					return;
				}	
				periodo=txtData1.getText();
			}
			if(!txtData2.getText().equals("  /  /    "))
			{
				if(!Global.testDate(txtData2.getText()))
				{
					Util.mensagemAlerta("Selecione uma data final válida!");
					return;
				}
			}
			// As above, the period filter applies only when both dates are filled.
			if(!txtData1.getText().equals("  /  /    ") && !txtData2.getText().equals("  /  /    "))
			{
				sql_model3+=" AND C.DT_INICIO BETWEEN "+Util.parseSqlDate(txtData1.getText())+" and "+Util.parseSqlDate(txtData2.getText());
			}
			periodo+=" - "+txtData2.getText();
			if (rdNumero.isSelected()) 
			{
				sql_model3 += " order by 1,8";
			}
			else if(rdProcesso.isSelected())
			{
				sql_model3 +=" order by 2,1";
			}
			else if(rdObjeto.isSelected())
			{
				sql_model3 +=" order by 3,1";
			}
			else if(rdValor.isSelected())
			{
				sql_model3 +="order by 6,1";
			}
			else if(rdFornecedor.isSelected())
			{
				sql_model3 +="order by 7,1";
			}
			else if(rdDataInicio.isSelected())
			{
				sql_model3 +="order by 4,1";
			}
			else if(rdDataTermino.isSelected())
			{
				sql_model3 +="order by 5,1";
			}
			else if(rdAditivo.isSelected())
			{
				sql_model3 +="order by 8,1";
			}
			
			System.out.println(sql_model3);
			// Model III report built from this query and title, then emitted with the preview
			// flag; errors are printed, and the dialog closes as in the Simplificado 2 path.
			RptContratoModelo3 rpt = new RptContratoModelo3(acesso, sql_model3, periodo);
			try {
				rpt.emitir(visualizar);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			fechar();
		}
		// Standard contract report; it runs when no model radio is selected, which is the state
		// the dialog opens in.
		if(!jbSimplificado.isSelected() && !jbSimplificado2.isSelected() && !jbModelo3.isSelected()){
			// Expiry variant: selects contracts by end date around today instead of by the period
			// fields.
			if (jbVencimento.isSelected()) {
				String aux_sql="";
				// The cast expects preencherCombo to have stored an Integer from the driver for
				// id_modalidade; any other type throws ClassCastException here.
				if (txtModalidadeTipo.getSelectedIndex() > 0) 
					aux_sql=" and LP.ID_MODALIDADE = " + (Integer) ((Valor) txtModalidadeTipo.getSelectedItem()).getValor();
				
				 // Global.configuracao entries 8 and 9 are parsed as day counts; a non-numeric
				 // entry throws NumberFormatException out of ok. With "30" and "60", for example,
				 // the window runs from thirty days ago to sixty days ahead, both ends excluded by
				 // the strict comparisons.
				 int days= new Integer(new Integer(Global.configuracao[8]));
				 String d1 = shiftDate(days*-1);
				 days= new Integer(new Integer(Global.configuracao[9]));
				 String d2 = shiftDate(days);
				
				// Keeps the same ten-column order as the base query, so the shared ORDER BY chain
				// below applies unchanged. Each line ends in a newline, which confines the "--"
				// line's SQL comment to that line alone. No exercise filter applies here, and both
				// joins to process and modality are inner joins.
				sql=	"SELECT C.ID_CONTRATO, C.ID_PROCESSO , LP.DT_ASS_CONTRATO, C.OBJETO, LM.NOME, LP.ID_MODALIDADE,\n"+
						"F.NOME,  C.VALOR, C.DT_INICIO, C.DT_TERMINO\n"+
						"FROM CONTABIL_CONTRATO C\n"+
						"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n"+
						"inner JOIN OBTANIX_PROCESSO LP ON LP.PROCESSO=C.ID_PROCESSO\n"+
						"                                AND LP.ID_MODALIDADE=C.ID_MODALIDADE  AND LP.ID_ORGAO = C.ID_ORGAO\n" +
						"                                --AND LP.ID_EXERCICIO = C.ID_EXERCICIO\n"+
						"inner JOIN OBTANIX_MODALIDADE LM ON LP.ID_MODALIDADE = LM.ID_MODALIDADE\n "+
						"WHERE C.ID_PROCESSO <> '' AND C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and C.DT_TERMINO> "+d1+ " and C.DT_TERMINO<"+d2+aux_sql;
				System.out.println(sql);
			} 
			else {
				// Standard period filter: the start date is required and the end date optional. An
				// end date without a start is ignored, and an invalid date returns silently, with
				// no warning unlike the two model paths above.
				if (!txtData1.getText().equals("  /  /    ")) {
					if (!Global.testDate(txtData1.getText())) {
						return;
					}
					periodo=txtData1.getText();
					
					if (!txtData2.getText().equals("  /  /    ")) {
						if (!Global.testDate(txtData2.getText())) {
							return;
						}
						// Both dates present: contracts whose start date lies in the range, and
						// the title shows both texts.
						sql += " and CC.DT_INICIO BETWEEN "+Util.parseSqlDate(txtData1.getText())+" and "+Util.parseSqlDate(txtData2.getText());
						periodo+= " - " + txtData2.getText();
					}
					else{
						// Only a start date: the range runs to today, and the title ends with
						// Global.getDate() instead of a typed end date.
						sql += " and CC.DT_INICIO BETWEEN "+Util.parseSqlDate(txtData1.getText())+" and "+Util.parseSqlDate(new Date());
						periodo += " - " + Global.getDate();
					}
												
				}
				if (txtModalidadeTipo.getSelectedIndex() > 0) 
					sql += " and LP.ID_MODALIDADE = " + (Integer) ((Valor) txtModalidadeTipo.getSelectedItem()).getValor();
			}
			
			// Every option sorts by column 6 (modality) first, then by the chosen column: 1
			// contract, 2 process, 3 signing date, 4 object, 8 value, 7 supplier, 9 start, 10 end.
			// Aditivo has no case in this chain, so selecting it leaves the query without ORDER
			// BY.
			if (rdNumero.isSelected()) 
			{
				sql += " order by 6,1";
			}
			else if(rdProcesso.isSelected())
			{
				sql +=" order by 6,2";
			}
			else if(rdDataAbertura.isSelected())
			{
				sql +=" order by 6,3";
			}
			else if(rdObjeto.isSelected())
			{
				sql +=" order by 6,4";
			}
			else if(rdValor.isSelected())
			{
				sql +=" order by 6, 8";
			}
			else if(rdFornecedor.isSelected())
			{
				sql +=" order by 6, 7";
			}
			else if(rdDataInicio.isSelected())
			{
				sql +=" order by 6, 9";
			}
			else if(rdDataTermino.isSelected())
			{
				sql +=" order by 6, 10";
			}
			
			System.out.println(sql);
			// This report also receives the dialog itself and is shown through exibirRelatorio, a
			// call that takes no preview flag.
			RptContrato rpt = new RptContrato(acesso, sql, periodo, this);
			rpt.exibirRelatorio();
			fechar();
		}
		// Extrato Simplificado 1 path, which writes to the chosen directory and format.
		if (jbSimplificado.isSelected()) {
			
			// Collects the date and modality conditions, appended to both halves of the UNION so
			// each half filters alike.
			String aux_dates="";
			if (!txtData1.getText().equals("  /  /    ")) {
				if (!Global.testDate(txtData1.getText())) {
					return;
				}
				// Same start-required, end-optional rule as the standard report: a start date
				// alone runs to today, and an invalid date returns without a warning.
				periodo=txtData1.getText();
				if (!txtData2.getText().equals("  /  /    ")) {
					if (!Global.testDate(txtData2.getText())) {
						return;
					}
					aux_dates += " and C.DT_INICIO BETWEEN "+Util.parseSqlDate(txtData1.getText())+" and "+Util.parseSqlDate(txtData2.getText());
					periodo+= " - " + txtData2.getText();
				}
				else{
					aux_dates += " and C.DT_INICIO BETWEEN "+Util.parseSqlDate(txtData1.getText())+" and "+Util.parseSqlDate(new Date());
					periodo += " - " + Global.getDate();
				}											
			}
			// Here the modality value is concatenated as returned, without the Integer cast the
			// standard branch applies.
			if(txtModalidadeTipo.getSelectedIndex()!=0){
				aux_dates+=" and c.id_modalidade="+((Valor)txtModalidadeTipo.getSelectedItem()).getValor();
			}

			// The first half takes the organ's contracts with supplier and modality, both inner
			// joins, plus the signing date from the process when present. The second half takes
			// contracts whose ID_PARENTE matches an existing contract. UNION removes rows repeated
			// between the halves. No ORDER BY is added, so the sort radios disabled by this
			// model's toggle have no effect.
			sql =   "SELECT C.ID_CONTRATO, C.DT_INICIO, C.DT_TERMINO, F.NOME, C.ID_PARENTE, C.ID_PROCESSO, C.ID_PROCESSO, c.valor, lm.nome, c.id_modalidade, c.objeto, LP.DT_ASS_CONTRATO\n"+
					"FROM CONTABIL_CONTRATO C \n"+
					"INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n"+
					"INNER JOIN OBTANIX_MODALIDADE LM ON C.ID_MODALIDADE = LM.ID_MODALIDADE\n"+
					"LEFT JOIN OBTANIX_PROCESSO LP ON LP.id_processo = C.id_processo AND LP.id_modalidade = C.id_modalidade AND LP.id_orgao = C.id_orgao \n"+					
					"WHERE C.ID_ORGAO="+Util.quotarStr(Global.Orgao.id)+aux_dates+"\n"+
					"UNION SELECT C.ID_CONTRATO, C.DT_INICIO, C.DT_TERMINO, F.NOME, C.ID_PARENTE, C.ID_PROCESSO, C.ID_PROCESSO, c.valor, lm.nome, c.id_modalidade, c.objeto, LP.DT_ASS_CONTRATO"+
					"\nFROM CONTABIL_CONTRATO C1 INNER JOIN CONTABIL_CONTRATO C ON C1.ID_CONTRATO = C.ID_PARENTE "+
					"\nINNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO"+
					"\nINNER JOIN OBTANIX_MODALIDADE LM ON C.ID_MODALIDADE = LM.ID_MODALIDADE "+
					"\nLEFT JOIN OBTANIX_PROCESSO LP ON LP.id_processo = C.id_processo AND LP.id_modalidade = C.id_modalidade AND LP.id_orgao = C.id_orgao "+
					"\nwhere C.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+aux_dates;
			
			System.out.println(sql);
			// Defaults to RTF; rbRtf starts selected, and choosing rbTxt switches the extract to
			// plain text.
			boolean rtf=true;
			if (rbRtf.isSelected()) rtf=true;
			if (rbTxt.isSelected()) rtf=false;
			
			// The path goes through as typed and may be empty if no directory was entered or
			// chosen.
			RptContratoExtrato rpt = new RptContratoExtrato(acesso, sql, periodo, txtCaminho.getText(), rtf);
			try {
				rpt.emitir(visualizar);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}			
			fechar();
		}
	}
	
}
