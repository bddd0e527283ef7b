/*
 * Lets the user pick a purchasing process, review its items and choose one of five report layouts,
 * then builds the SQL and parameter array that a report object renders for preview or printing.
 * The constructor loads the process header through preencherLabels or a search dialog, then fills
 * the item list from the same id_processo and id_modalidade fields, so those two fields are the
 * shared state every later query filters on. Pressing Delete on the list moves item ids into
 * vectorExcluded, and ok() later turns each excluded id into a "<>" condition on the
 * supplier-total query. Modelo 5 reveals a staff list whose selection, together with commission
 * data, goes to RptEditalHomologacaoV; the other layouts go to RptEditalHomologacao, and both
 * paths close the dialog afterwards.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Keeps the loaded process identity and the item vectors between the constructor and ok(); the
 * widgets exist only after initComponents has run, so every other method depends on it having been
 * called first.
 */
public class RltEditalHomologacao extends HotkeyDialog {
	
	/**
	 * Makes the five Modelo radios mutually exclusive, so at most one layout is selected when ok()
	 * picks the report path.
	 */
	private ButtonGroup Group;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	/**
	 * Holds rdAta and rdContrato; only rdContrato's state is read, and only when building the
	 * Modelo 5 report.
	 */
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabelServidores;
	/**
	 * Entries are built as "nome (cargo) " in rdModeloVStateChanged, and the selected strings are
	 * passed to the Modelo 5 report as they are.
	 */
	private JList<String> jListServidores;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanelServidores;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	/**
	 * Displays vectorMat; its indices line up with vectorIds, which the Delete handler relies on.
	 */
	private JList listItens;
	private JPanel pnlCorpo;
	private JRadioButton rdAta;
	private JRadioButton rdContrato;
	private JRadioButton rdModeloI;
	private JRadioButton rdModeloII;
	private JRadioButton rdModeloIII;
	private JRadioButton rdModeloIV;
	private JRadioButton rdModeloV;
	private JRadioButton rdMotorista4;
	/**
	 * Its text is copied into param_vet[5] when a report is emitted.
	 */
	private EddyFormattedTextField txtData;
	/**
	 * Hidden by the constructor right after initComponents.
	 */
	private JLabel txtIdModalidade;
	private JLabel txtModalidade;
	private JLabel txtNProcesso;
	/**
	 * Read-only and unfocusable; it shows the process objeto, and its text goes to param_vet[3].
	 */
	private JTextArea txtObjeto;
	private JLabel txtProcesso;
	/**
	 * Passed unchanged to whichever report object ok() creates.
	 */
	private Acesso acesso;
	/**
	 * Taken once from acesso in the constructor; every query in this dialog runs on it and closes
	 * its statement after reading.
	 */
	private Connection transacao;
	/**
	 * Zero until a process is loaded and -1 when the search dialog returns none; the value 7
	 * together with Global.utilizarPregaoPresencial switches ok() to the negotiation tables.
	 */
	private int id_modalidade;
	/**
	 * Null until a process is loaded and "" when the search dialog returns none.
	 */
	private String id_processo;

	@Override
	protected void eventoF7() {
		ok(true);
	}

	/**
	 * Creates, styles and lays out every widget and wires their listeners; it loads no data, so
	 * the constructor fills labels and lists after calling it.
	 */
	private void initComponents() {
		Group = new ButtonGroup();
		rdMotorista4 = new JRadioButton();
		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel7 = new JLabel();
		txtIdModalidade = new JLabel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		btnCancelar = new JButton();
		btnImprimir = new JButton();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		pnlCorpo = new JPanel();
		jSeparator1 = new JSeparator();
		jLabel1 = new JLabel();
		txtNProcesso = new JLabel();
		jLabel3 = new JLabel();
		txtProcesso = new JLabel();
		jLabel4 = new JLabel();
		txtModalidade = new JLabel();
		txtObjeto = new JTextArea();
		jLabel5 = new JLabel();
		txtData = new EddyFormattedTextField();
		jLabel6 = new JLabel();
		jSeparator2 = new JSeparator();
		jPanel3 = new JPanel();
		rdModeloI = new JRadioButton();
		rdModeloII = new JRadioButton();
		rdModeloIII = new JRadioButton();
		rdModeloIV = new JRadioButton();
		rdModeloV = new JRadioButton();
		jPanelServidores = new JPanel();
		jLabelServidores = new JLabel();
		jScrollPane2 = new JScrollPane();
		jListServidores = new JList<String>();
		rdAta = new JRadioButton();
		rdContrato = new JRadioButton();
		jPanel5 = new JPanel();
		jScrollPane1 = new JScrollPane();
		listItens = new JList<Object>();

		Group.add(rdMotorista4);
		rdMotorista4.setText("Marca");
		rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Closing from the window frame disposes the dialog, the same end state as fechar().
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		jPanel1.setBackground(new Color(249, 250, 255));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
		labTitulo.setText("EDITAL DE HOMOLOGAÇÃO");

		jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel2.setText("Selecione as opções para a impressão");

		// The printer icon is loaded from the classpath resource next to the compiled classes.
		jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

		txtIdModalidade.setFont(new Font("Bitstream Vera Sans", 0, 11));
		// Placeholder text; the constructor hides this label.
		txtIdModalidade.setText("m");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Title and subtitle stack on the left, and a stretchable gap pushes the icon to the right
		// edge.
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout.createSequentialGroup().addContainerGap()
						.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo, GroupLayout.PREFERRED_SIZE, 212,
								GroupLayout.PREFERRED_SIZE).add(jLabel2)

						).addPreferredGap(LayoutStyle.RELATED, 154, Short.MAX_VALUE).add(txtIdModalidade).add(115, 115, 115).add(jLabel7)
						.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel7)
								.add(
										jPanel1Layout
												.createSequentialGroup()
												.add(
														jPanel1Layout
																.createParallelGroup(GroupLayout.BASELINE)
																.add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
																.add(txtIdModalidade))
												.addPreferredGap(LayoutStyle.RELATED).add(jLabel2))).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Header goes north, the button bar south and the form body center of the content pane.
		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		// Each button only delegates to a handler; the F5, F6 and F7 hooks further down call the
		// same fechar() or ok() paths.
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
		btnImprimir.setMnemonic('O');
		btnImprimir.setText("F6 - Imprimir");
		btnImprimir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnImprimirActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new Color(238, 238, 238));
		jSeparator3.setForeground(new Color(183, 206, 228));

		btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("F7 - Visualizar");
		btnVisualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel4Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED)
						.add(btnCancelar).addContainerGap(244, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jSeparator3,
						GroupLayout.DEFAULT_SIZE, 557, Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED).add(
								jPanel4Layout
										.createParallelGroup(GroupLayout.BASELINE)
										.add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
										.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(
												btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(
								13, 13, 13)));

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(249, 250, 255));

		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));

		jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel1.setForeground(new Color(153, 0, 0));
		jLabel1.setText("Processo:");

		txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));

		jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel3.setForeground(new Color(153, 0, 0));
		jLabel3.setText("Número:");

		txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));

		jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel4.setForeground(new Color(153, 0, 0));
		jLabel4.setText("Modalidade:");

		txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 11));

		// Display-only field: the objeto text comes from the process query and cannot be edited
		// here.
		txtObjeto.setEditable(false);
		txtObjeto.setBackground(new Color(249, 250, 255));
		txtObjeto.setColumns(20);
		txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 11));
		txtObjeto.setRows(5);
		txtObjeto.setBorder(null);
		txtObjeto.setFocusable(false);
		txtObjeto.setRequestFocusEnabled(false);

		jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel5.setForeground(new Color(153, 0, 0));
		jLabel5.setText("Objeto:");

		txtData.setForeground(new Color(0, 0, 255));
		txtData.setFont(new Font("Bitstream Vera Sans", 0, 12));
		// The mask takes two-digit day and month and a four-digit year, matching the dd/MM/yyyy
		// text the constructor writes.
		txtData.setMask("##/##/####");
		txtData.setName("");

		jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel6.setForeground(new Color(153, 0, 0));
		jLabel6.setText("Data Imp.");

		jSeparator2.setBackground(new Color(239, 243, 231));
		jSeparator2.setForeground(new Color(183, 206, 228));

		// This titled panel holds the five Modelo radios and, below them, the staff panel shown
		// for Modelo 5.
		jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Modelos", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11))); // NOI18N
		jPanel3.setOpaque(false);

		Group.add(rdModeloI);
		rdModeloI.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdModeloI.setText("Modelo 1");
		rdModeloI.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdModeloI.setHorizontalAlignment(SwingConstants.CENTER);
		rdModeloI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdModeloIActionPerformed(evt);
			}
		});

		Group.add(rdModeloII);
		rdModeloII.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdModeloII.setText("Modelo 2");
		rdModeloII.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdModeloII.setHorizontalAlignment(SwingConstants.CENTER);
		rdModeloII.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdModeloIIActionPerformed(evt);
			}
		});

		Group.add(rdModeloIII);
		rdModeloIII.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdModeloIII.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdModeloIII.setHorizontalAlignment(SwingConstants.CENTER);
		rdModeloIII.setLabel("Modelo 3");
		rdModeloIII.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdModeloIIIActionPerformed(evt);
			}
		});

		Group.add(rdModeloIV);
		rdModeloIV.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdModeloIV.setText("Modelo 4");
		rdModeloIV.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdModeloIV.setHorizontalAlignment(SwingConstants.CENTER);
		rdModeloIV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdModeloIVActionPerformed(evt);
			}
		});

		Group.add(rdModeloV);
		rdModeloV.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdModeloV.setText("Modelo 5");
		rdModeloV.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdModeloV.setHorizontalAlignment(SwingConstants.CENTER);
		// A change listener is used because when another Modelo is picked the ButtonGroup
		// deselects this radio without firing its action event; the change event still reports
		// that deselection so the staff panel can be hidden again.
		rdModeloV.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				rdModeloVStateChanged(evt);
			}
		});
		rdModeloV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdModeloVActionPerformed(evt);
			}
		});

		jLabelServidores.setText("Servidores");

		jScrollPane2.setViewportView(jListServidores);

		buttonGroup1.add(rdAta);
		rdAta.setFont(new Font("Bitstream Vera Sans", 0, 11));
		// Ata is preselected, so the Contrato flag handed to the Modelo 5 report is false unless
		// the user changes it.
		rdAta.setSelected(true);
		rdAta.setText("Ata de Registro");
		rdAta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdAta.setHorizontalAlignment(SwingConstants.CENTER);
		rdAta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdAtaActionPerformed(evt);
			}
		});

		buttonGroup1.add(rdContrato);
		rdContrato.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdContrato.setText("Contrato");
		rdContrato.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdContrato.setHorizontalAlignment(SwingConstants.CENTER);
		rdContrato.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdContratoActionPerformed(evt);
			}
		});

		// Staff panel: label on top, list held at 81 pixels high, then the Ata/Contrato radios in
		// one row.
		GroupLayout jPanelServidoresLayout = new GroupLayout(jPanelServidores);
		jPanelServidores.setLayout(jPanelServidoresLayout);
		jPanelServidoresLayout
				.setHorizontalGroup(jPanelServidoresLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(jPanelServidoresLayout.createSequentialGroup().add(jLabelServidores).add(0, 0, Short.MAX_VALUE))
						.add(
								jPanelServidoresLayout.createSequentialGroup().addContainerGap().add(
										jPanelServidoresLayout
												.createParallelGroup(GroupLayout.LEADING)
												.add(
														jPanelServidoresLayout.createSequentialGroup().add(jScrollPane2)
																.addContainerGap())
												.add(
														jPanelServidoresLayout.createSequentialGroup().add(rdAta, GroupLayout.PREFERRED_SIZE, 246, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.RELATED).add(rdContrato, GroupLayout.DEFAULT_SIZE, 
																		GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
		jPanelServidoresLayout.setVerticalGroup(jPanelServidoresLayout.createParallelGroup(GroupLayout.LEADING).add(
				jPanelServidoresLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(jLabelServidores)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(
								jScrollPane2, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE).add(
								jPanelServidoresLayout.createParallelGroup(GroupLayout.BASELINE)
								.add(rdAta).add(rdContrato)).addContainerGap()));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup().addContainerGap().add(
						jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(
								jPanel3Layout.createSequentialGroup().add(jPanelServidores, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()).add(
								jPanel3Layout.createSequentialGroup().add(
										jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false).add(rdModeloIV,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
												rdModeloI, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)).addPreferredGap(
										LayoutStyle.RELATED).add(
										jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(rdModeloV,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(rdModeloII,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(27, 27, 27).add(
										rdModeloIII, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE).add(22, 22,
										22)))));
		// Vertically, the Modelo radios form two rows, followed by the staff panel at its
		// preferred size.
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel3Layout
						.createSequentialGroup()
						.add(
								jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModeloI).add(rdModeloII).add(
										rdModeloIII)).addPreferredGap(LayoutStyle.UNRELATED).add(
								jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModeloIV).add(rdModeloV)).add(18,
								18, 18).add(jPanelServidores, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addContainerGap(17, Short.MAX_VALUE)));

		jPanel5.setBackground(new Color(250, 250, 250));
		jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Itens a serem homologados",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

		listItens.setFont(new Font("Bitstream Vera Sans", 0, 11));
		// Delete on the item list removes items from this notice; see listItensKeyPressed.
		listItens.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				listItensKeyPressed(evt);
			}
		});
		jScrollPane1.setViewportView(listItens);

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel5Layout.createSequentialGroup().addContainerGap().add(jScrollPane1).addContainerGap()));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel5Layout.createSequentialGroup().add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 118,
						GroupLayout.PREFERRED_SIZE).add(0, 11, Short.MAX_VALUE)));

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				pnlCorpoLayout.createSequentialGroup().add(jSeparator1).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2,
						GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)).add(
				pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
						pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jPanel3, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
								pnlCorpoLayout.createSequentialGroup().add(
										pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel3).add(
												jLabel4).add(jLabel1).add(jLabel5).add(jLabel6)).addPreferredGap(
										LayoutStyle.RELATED).add(
										pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
												txtProcesso).add(txtNProcesso).add(
												txtModalidade).add(txtData,
												GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).add(
												txtObjeto, GroupLayout.PREFERRED_SIZE, 474,
												GroupLayout.PREFERRED_SIZE)))).addContainerGap()).add(jPanel5,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.add(
												pnlCorpoLayout
														.createParallelGroup(GroupLayout.LEADING, false)
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2,
																				GroupLayout.PREFERRED_SIZE).add(6, 6, 6)
																		.add(
																				pnlCorpoLayout.createParallelGroup(
																						GroupLayout.BASELINE).add(txtProcesso)
																						.add(jLabel1)).addPreferredGap(
																				LayoutStyle.RELATED).add(
																				pnlCorpoLayout.createParallelGroup(
																						GroupLayout.BASELINE).add(txtNProcesso)
																						.add(jLabel3)).addPreferredGap(
																				LayoutStyle.RELATED).add(
																				pnlCorpoLayout.createParallelGroup(
																						GroupLayout.BASELINE).add(jLabel4)
																						.add(txtModalidade)).addPreferredGap(
																				LayoutStyle.RELATED).add(
																				pnlCorpoLayout.createParallelGroup(
																						GroupLayout.BASELINE).add(jLabel5)
																						.add(txtObjeto, GroupLayout.PREFERRED_SIZE,
																								14, GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(LayoutStyle.RELATED).add(
																				pnlCorpoLayout.createParallelGroup(
																						GroupLayout.BASELINE).add(txtData,
																						GroupLayout.PREFERRED_SIZE, 21,
																						GroupLayout.PREFERRED_SIZE).add(jLabel6)))
														.add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7,
																GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
										.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel5,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).addContainerGap(20, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// pack() sizes the dialog to its preferred layout; the constructor then overrides this
		// with centralizar_form's fixed 550x570.
		pack();
	}

	private void btnVisualizarActionPerformed(ActionEvent evt) {
		// true means preview rather than send to the printer.
		ok(true);
	}

	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();
	}

	private void btnImprimirActionPerformed(ActionEvent evt) {
		// false sends the report straight to printing instead of preview.
		ok(false);
	}

	private void rdModeloIActionPerformed(ActionEvent evt) {

	}

	private void rdModeloIIActionPerformed(ActionEvent evt) {

	}

	private void listItensKeyPressed(KeyEvent evt) {
		// Only the Delete key acts, and only after the user confirms.
		if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
			if (Util.confirmado("Deseja exlcuir o(s) item(s) selecionado(s)?")) {
				// The indices come back in ascending order and each removal shifts later entries
				// left by one, so subtracting i keeps them valid. Example: selected 1, 3 and 4
				// remove positions 1, then 3-1=2, then 4-2=2.
				int[] auxIndexes = listItens.getSelectedIndices();
				for (int i = 0; i < auxIndexes.length; i++) {
					// vectorMat and vectorIds are removed at the same position to stay parallel,
					// and the id is copied into vectorExcluded before it is removed from
					// vectorIds.
					vectorMat.remove(auxIndexes[i] - i);
					vectorExcluded.add(vectorIds.get(auxIndexes[i] - i));
					vectorIds.remove(auxIndexes[i] - i);
				}
				// Refreshes the list with the shortened vector; removed items cannot be brought
				// back in this dialog because vectorExcluded is only ever added to.
				listItens.setListData(vectorMat);
			}

		}
	}

	private void rdModeloIIIActionPerformed(ActionEvent evt) {

	}

	private void rdModeloIVActionPerformed(ActionEvent evt) {

	}

	private void rdModeloVActionPerformed(ActionEvent evt) {

	}

	private void rdModeloVStateChanged(ChangeEvent evt) {
		// Change events also fire for arming, pressing and rollover; this guard lets the reload
		// and resize run only when the selection differs from the panel's visibility, i.e. on a
		// real toggle.
		if (rdModeloV.isSelected() == jPanelServidores.isVisible()) {
			return;
		}
		ArrayList<String> auxNomes = new ArrayList<String>();
		DefaultListModel<String> model = new DefaultListModel<String>();
		try {
			// Every staff row is loaded, ordered by name, and shown as "nome (cargo) ".
			String sql = "select nome, cargo from servidor order by nome";
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			while (qry.next()) {
				model.addElement(qry.getString(1) + " (" + qry.getString(2) + ") ");
			}
			// The statement is closed through the result set because the Statement object was
			// never kept in a variable.
			qry.getStatement().close();
			qry.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A fresh model replaces the old one, so any staff selection is discarded on each toggle.
		jListServidores.setModel(model);

		if (rdModeloV.isSelected()) {
			jPanelServidores.setVisible(true);
			// The dialog grows to 650 pixels high to fit the staff panel and is re-centered.
			// Example: on a 1920x1080 screen, x=(1920-550)/2=685 and y=(1080-650)/2=215.
			setSize(550, 650);
			java.awt.Dimension dimension = getToolkit().getScreenSize();
			int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
			int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
			setLocation(x, y);
		}

		else {
			// Back to the 570-pixel height used by centralizar_form, re-centered the same way.
			jPanelServidores.setVisible(false);
			setSize(550, 570);
			java.awt.Dimension dimension = getToolkit().getScreenSize();
			int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
			int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
			setLocation(x, y);
		}
	}

	private void rdContratoActionPerformed(ActionEvent evt) {

	}

	private void rdAtaActionPerformed(ActionEvent evt) {
	}

	@Override
	protected void eventoF5() {
		// F5 matches the Cancelar button: close the dialog.
		fechar();

	}

	@Override
	protected void eventoF6() {
		// F6 matches the Imprimir button: print without preview.
		ok(false);

	}

	/**
	 * Report parameters by index: 0 process text, 1 modalidade name, 2 masked process number, 3
	 * objeto, 4 commission id, 5 print date, 6 portaria (or the modalidade id for Modelo 5), 7
	 * tipolicitacao. Indices 4, 6 and 7 are set in preencherLabels, the others in ok().
	 */
	private String[] param_vet = new String[8];
	/**
	 * vectorMat holds the "ordem | descricao" strings shown in listItens and vectorIds the
	 * matching id_processo_item at the same index; vectorExcluded collects ids the user deleted,
	 * which ok() filters out.
	 */
	private Vector<String> vectorMat = new Vector<String>();
	private Vector<Integer> vectorIds = new Vector<Integer>();
	private Vector<Integer> vectorExcluded = new Vector<Integer>();
	/**
	 * Loaded in preencherLabels, "" when no row is found; "5" selects the P report variants and,
	 * under pregão, adds the per-item sql2 query.
	 */
	private String tipoObtanix;
	/**
	 * Captured at the start of ok(); empty unless Modelo 5 showed the staff list and the user
	 * selected names.
	 */
	private List<String> servidoresSelecionados;

	/**
	 * Order matters: widgets must exist before the labels are filled, and fillListItens must come
	 * after the process ids are set.
	 */
	public RltEditalHomologacao(Acesso acesso) {
		super(null, true);
		this.acesso = acesso;
		// The connection is fetched once and reused by every query in the dialog.
		transacao = acesso.getConexao();
		initComponents();
		centralizar_form();
		txtIdModalidade.setVisible(false);
		// A process already held in Global.processo is used directly; otherwise the user picks one
		// in the search dialog.
		if (Global.processo != null) {
			preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
		} else {
			// The search callback either fills the labels or blanks them with id_processo "" and
			// id_modalidade -1.
			buscarProcesso();
		}

		// Today's date is prefilled in dd/MM/yyyy to fit the field's mask.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		txtData.setText(sdf.format(date));
		// Starting hidden makes rdModeloVStateChanged's guard see "not selected, not visible" as
		// already in sync.
		jPanelServidores.setVisible(false);
		// The item query filters on id_processo and id_modalidade, so it reflects whatever
		// preencherLabels or the search callback stored before this call.
		fillListItens();

	}

	/**
	 * Loads the process items in ordem order into the parallel vectors; rows are appended without
	 * clearing the vectors first, and the constructor is the only caller.
	 */
	private void fillListItens() {
		try {
			String sql = "select lpi.ordem, lpi.descricao, lpi.id_processo_item from obtanix_processo_item lpi  "
					+ "where lpi.id_processo=" + Util.quotarStr(id_processo) + " and lpi.id_modalidade=" + id_modalidade
					+ " and lpi.id_exercicio=" + Global.exercicio + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)
					+ " order by 1";

			ResultSet qry = transacao.createStatement().executeQuery(sql);
			while (qry.next()) {
				// Example: ordem 3 with descricao "Caneta" is shown as "3 | Caneta", while its
				// id_processo_item goes to vectorIds at the same index.
				vectorMat.add(qry.getString(1) + " | " + qry.getString(2));
				vectorIds.add(qry.getInt(3));
			}
			qry.getStatement().close();
			qry.close();
		} catch (Exception e) {
			// On a failed query the list still shows whatever rows were read before the error.
			e.printStackTrace();
		}
		listItens.setListData(vectorMat);

	}

	private void fechar() {
		dispose();

	}

	/**
	 * Fixes the size at 550x570 and centers it on the screen. Example: on 1366x768,
	 * x=(1366-550)/2=408 and y=(768-570)/2=99.
	 */
	public void centralizar_form() {
		setSize(550, 570);
		java.awt.Dimension dimension = getToolkit().getScreenSize();
		int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
		int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
		setLocation(x, y);
	}

	private void buscarProcesso() {
		// The callback is the only place where the search result reaches this dialog.
		DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {
			public void acao(DlgBuscaProcesso.Processo processo) {
				// No process chosen: labels are cleared and the ids are set to "" and -1 so later
				// queries match no real process.
				if (processo == null) {
					txtProcesso.setText("");
					txtNProcesso.setText("");
					txtModalidade.setText("");
					id_processo = "";
					id_modalidade = -1;
				} else {
					preencherLabels(processo.getId_processo(), processo.getId_modalidade());
				}
			}
		});
		dlg.setExibirProcessosComItens(true);
		dlg.setVisible(true);
	}

	/**
	 * Runs three independent queries, each in its own try block, so a failure in one still lets
	 * the others update their labels.
	 */
	private void preencherLabels(String id_processo, int id_modalidade) {
		String sql = "select lp.processo, lp.objeto, lp.id_comissao, lc.portaria, lc.tipolicitacao from obtanix_processo lp  "
				+ "inner join obtanix_comissao lc on lc.id_comissao = lp.id_comissao "
				+ " where id_processo='" + id_processo + "' "
				+ " and lp.id_modalidade = " + id_modalidade + " "
				+ " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
				+ " and lp.id_exercicio=" + Global.exercicio; //$NON-NLS-1$

		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			// Only the first matching row is used; with no match the header fields and param_vet
			// slots 4, 6 and 7 are blanked.
			if (qry.next()) {
				txtProcesso.setText(qry.getString(1));
				txtObjeto.setText(qry.getString(2));
				param_vet[4] = qry.getString(3);
				param_vet[6] = qry.getString(4);
				param_vet[7] = qry.getString(5);
			} else {
				txtProcesso.setText("");
				txtObjeto.setText("");
				param_vet[4] = "";
				param_vet[6] = "";
				param_vet[7] = "";
			}
			// The ids are stored here, inside the try, so an exception in the first query leaves
			// the previous id_processo and id_modalidade in place.
			txtNProcesso.setText(Util.mascarar("####/####", id_processo));
			this.id_processo = id_processo;
			this.id_modalidade = id_modalidade;
			qry.getStatement().close();
			qry.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Looks up the modalidade name by id alone; it shows "" when no row matches.
		sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()) {
				txtModalidade.setText(qry.getString(1));
			} else {
				txtModalidade.setText("");
			}
			qry.getStatement().close();
			qry.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reads tipo_obtanix for the same process, which ok() uses to choose report files and
		// queries.
		sql = "select tipo_obtanix from obtanix_processo lp  "
				+ "where lp.id_processo='" + id_processo + "' "
				+ " and lp.id_modalidade = " + id_modalidade + " "
				+ " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
				+ " and lp.id_exercicio=" + Global.exercicio; //$NON-NLS-1$

		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()) {
				this.tipoObtanix = qry.getString(1);
			} else {
				this.tipoObtanix = "";
			}
			qry.getStatement().close();
			qry.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a supplier-total query (sql) and, for some cases, a detail query (sql2), adds
	 * exclusions and grouping, fills param_vet, picks the report file and emits it. visualizar
	 * true previews and false prints.
	 */
	private void ok(Boolean visualizar) {

		// Read on every call, even when the staff panel is hidden.
		servidoresSelecionados = jListServidores.getSelectedValuesList();
		// Alias of the table whose id_processo_item the exclusion filter targets: "lc" for the
		// quotation table, "lpn" for the negotiation table.
		String aux = "lc";
		String sql2 = "";
		String sql = "";
		// Modalidade 7 with pregão presencial enabled reads negotiated totals for rows with status
		// 3; the process, exercise and organ filters sit inside the item subquery.
		if (id_modalidade == 7 && Global.utilizarPregaoPresencial) {

			// For types other than "5" only the per-supplier totals are built and sql2 stays
			// empty.
			if(!"5".equals(this.tipoObtanix)) {
			sql = "SELECT f.nome, sum(lpn.valor_total) FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao and LPN.status = 3) "
					+ "where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO="
					+ Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio="
					+ Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + ")";
	
			aux = "lpn";
			}else {
				// Type "5" uses the same totals and adds sql2 listing supplier, item description
				// and unit value per negotiated item.
				sql = "SELECT f.nome, sum(lpn.valor_total) FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao and LPN.status = 3) "
						+ "where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO="
						+ Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio="
						+ Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + ")";
		
				aux = "lpn";
				sql2 = "SELECT f.nome, lpi2.DESCRICAO, lpn.VALOR_UNITARIO FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  "
						+ "(LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao and LPN.status = 3) "
						+ "INNER JOIN OBTANIX_PROCESSO_ITEM lpi2 ON lpn.id_processo_item = lpi2.id_processo_item  "
						+ "where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO="
						+ Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio="
						+ Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + ")";
		
				aux = "lpn";
			}
			
		} else {

			// Per-supplier total of vl_unitario*quantidade over quotation rows with vencedor=2.
			// Example: 10 units at 2.50 plus 4 units at 5.00 give 25.00+20.00=45.00.
			sql = "select f.nome, sum((lc.vl_unitario*lc.quantidade)) from fornecedor f "
					+ "inner join obtanix_cotacao lc on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao)  "
					  + "where lc.id_processo=" + Util.quotarStr(id_processo) + " "
					+ "and lc.id_modalidade=" + id_modalidade + " "
					+ "and lc.id_exercicio=" + Global.exercicio + " "
					+ "and lc.vencedor=2";
		}

		// Modelo 4 replaces both queries: totals also return id_fornecedor, and sql2 lists each
		// item's total, unit value and ordem.
		if (rdModeloIV.isSelected()) {

			if (id_modalidade == 7 && Global.utilizarPregaoPresencial) {

				sql = "SELECT f.nome,f.id_fornecedor, sum(lpn.valor_total) FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao and LPN.status = 3) "
						+ "where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO="
						+ Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio="
						+ Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + ")";
				
				
				sql2 = "SELECT f.nome,f.id_fornecedor,lpn.valor_total,lpn.valor_unitario,li.ordem FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao and LPN.status = 3) "
								+ "inner join obtanix_processo_item li on li.id_processo_item = lpn.id_processo_item "
						+ "where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO="
						+ Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio="
						+ Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + ")";
				
				
				aux = "lpn";
			} else {

				sql = "select f.nome,f.id_fornecedor, sum((lc.vl_unitario*lc.quantidade)) from fornecedor f "
						+ "inner join obtanix_cotacao lc on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao)  "
						+ "where lc.id_processo=" + Util.quotarStr(id_processo) + " "
						+ "and lc.id_modalidade=" + id_modalidade + " "
						+ "and lc.id_exercicio=" + Global.exercicio + " "
						+ "and lc.vencedor=2";
				
				// This sql2 already carries the organ filter; the matching totals query gets it
				// appended later, since aux stays "lc".
				sql2 = "select f.nome,f.id_fornecedor,lc.vl_unitario*lc.quantidade,lc.vl_unitario,li.ordem from fornecedor f "
						+ "inner join obtanix_cotacao lc on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao) "
						+ " inner join obtanix_processo_item li on li.id_processo_item = lc.id_processo_item "
						+ "where lc.id_processo=" + Util.quotarStr(id_processo) + " "
						+ "and lc.id_modalidade=" + id_modalidade + " "
						+ "and lc.id_exercicio=" + Global.exercicio + " "
						+ "and lc.vencedor=2 and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id);
			}

		}

		// Appended before the GROUP BY is added. Example: excluded ids 12 and 15 with aux "lc" add
		// " and lc.id_processo_item <>12 and lc.id_processo_item <>15".
		for (int i = 0; i < vectorExcluded.size(); i++) {
			sql += " and " + aux + ".id_processo_item <>" + vectorExcluded.get(i);
			// sql2 is only extended when a detail query was built, so no condition is added to an
			// empty string.
			if (!sql2.isEmpty()) {
				sql2 += " and " + aux + ".id_processo_item <>" + vectorExcluded.get(i);
			}
		}

		// Only the quotation totals query needs the organ filter here; the negotiation queries
		// apply it inside their subquery.
		if (aux.equals("lc")) {
			sql += " and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id);
		}

		// Grouping must come last because the filters above extend the WHERE clause; Modelo 4 also
		// groups by id_fornecedor because its query selects that column. sql2 gets no grouping
		// since it returns detail rows.
		if (rdModeloIV.isSelected()) {
			sql += " group by f.nome,f.id_fornecedor order by 1";
		} else {
			sql += " group by f.nome order by 1";
		}
		

		// The header texts are copied from the screen at emit time, overwriting values from any
		// earlier call.
		param_vet[0] = txtProcesso.getText();
		param_vet[1] = txtModalidade.getText();
		param_vet[2] = txtNProcesso.getText();
		param_vet[3] = txtObjeto.getText();
		param_vet[5] = txtData.getText();
		String caminho = "";
		boolean modeloIV = false;

		// The checks run in order and a later match overrides an earlier one; with no Modelo
		// selected the first, base layout is used. Type "5" uses P variants only for models 1 and
		// 2.
		if ("5".equals(tipoObtanix)) {
			caminho = "/rpt/edital_homologacaoP.jasper";
			if (rdModeloII.isSelected()) {
				caminho = "/rpt/edital_homologacao2P.jasper";
			}
			if (rdModeloIII.isSelected()) {
				caminho = "/rpt/edital_homologacao3.jasper";
			}
			if (rdModeloIV.isSelected()) {
				caminho = "/rpt/edital_homologacao4.jasper";
				modeloIV = true;
			}
			if (rdModeloV.isSelected()) {
				caminho = "/rpt/edital_homologacao5.jasper";
			}
		} else {
			caminho = "/rpt/edital_homologacao.jasper";
			if (rdModeloII.isSelected()) {
				caminho = "/rpt/edital_homologacao2.jasper";
			}
			if (rdModeloIII.isSelected()) {
				caminho = "/rpt/edital_homologacao3.jasper";
			}
			if (rdModeloIV.isSelected()) {
				caminho = "/rpt/edital_homologacao4.jasper";
				modeloIV = true;
			}
			if (rdModeloV.isSelected()) {
				caminho = "/rpt/edital_homologacao5.jasper";
			}
		}

		// Modelo 5 needs commission designation data and the staff selection, so it uses its own
		// report class.
		if (rdModeloV.isSelected()) {
			// Slot 6 held the portaria from preencherLabels; for this layout it is replaced by the
			// modalidade id.
			param_vet[6] = String.valueOf(id_modalidade);
			// Reads the designation act number and its publication date for the commission linked
			// to this process.
			String sql_comissao = "select d.numero_ato,ca.data_publicacao from obtanix_designacao d\n"
					+ "inner join obtanix_comissao_audesp ca on ca.id_comissao = d.id_comissao\n"
					+ "inner join obtanix_processo p on p.id_comissao_audesp = ca.id_comissao\n"
					+ " where p.ID_PROCESSO=" + Util.quotarStr(id_processo) + " and p.id_modalidade=" + id_modalidade
					+ " and p.id_exercicio=" + Global.exercicio + " and p.id_orgao=" + Util.quotarStr(Global.Orgao.id);
			String portaria = "";
			String dataPortaria = "";

			try {
				ResultSet qry = transacao.createStatement().executeQuery(sql_comissao);
				if (qry.next()) {
					portaria = qry.getString(1);
					// The publication date is converted by Util.parseSqlToBrDate; with no row both
					// values stay "".
					dataPortaria = Util.parseSqlToBrDate(qry.getString(2));
				} else {
					portaria = "";
				}
				qry.getStatement().close();
				qry.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// rdContrato.isSelected() carries the Ata/Contrato choice into the report.
			RptEditalHomologacaoV rpt = new RptEditalHomologacaoV(acesso, sql, param_vet, caminho, tipoObtanix, sql2, modeloIV,
					servidoresSelecionados, portaria, dataPortaria, rdContrato.isSelected());
			try {
				// Errors while emitting are only printed; the dialog is closed in either case.
				rpt.emitir(visualizar);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			fechar();

		} else {
			// Models 1 to 4 share this report class; modeloIV tells it which query layout it
			// received.
			RptEditalHomologacao rpt = new RptEditalHomologacao(acesso, sql, param_vet, caminho, tipoObtanix, sql2, modeloIV);
			try {
				rpt.emitir(visualizar);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			fechar();

		}
		// Prints the final totals query after the dialog has been disposed.
		System.out.println(sql);
	}

}
