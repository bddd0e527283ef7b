/*
 * Builds a modal dialog that collects options for the adjudication notice report and hands
 * RptEditalAdjudicacao a SQL string, a parameter array and a report path. The constructor resolves
 * the process, either from Global.processo or through DlgBuscaProcesso, fills the header labels
 * via preencherLabels, then loads the process items into the list. The user may remove items with
 * Delete; their ids collect in vectorExcluded and later become exclusion clauses in the winner
 * query. ok then combines the commission names, a winner query shaped by the chosen model,
 * modality and phase boxes, and the label texts, emits the report as preview or print, and
 * disposes the dialog. All queries run on the one connection taken from Acesso and kept in
 * transacao.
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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The eventoF5, eventoF6 and eventoF7 overrides match the F5, F6 and F7 labels on the buttons and
 * call the same actions as those buttons.
 */
public class RltEditalAdjudicacao extends HotkeyDialog {
	/**
	 * Shared by rdModeloI, rdModeloII and rdMotorista4, so at most one of them is selected at a
	 * time; the two phase radios are not in it and toggle independently.
	 */
	private ButtonGroup Group;

	private JButton btnCancelar;

	private JButton btnImprimir;

	private JButton btnVisualizar;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JLabel jLabel5;

	private JLabel jLabel6;

	private JLabel jLabel7;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanel3;

	private JPanel jPanel4;

	private JPanel jPanel5;

	private JPanel jPanel6;

	private JScrollPane jScrollPane1;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JSeparator jSeparator3;

	private JLabel labTitulo;

	private JList listItens;

	private JPanel pnlCorpo;

	private JRadioButton rdFase1;

	private JRadioButton rdFase2;

	private JRadioButton rdModeloI;

	private JRadioButton rdModeloII;

	private JRadioButton rdMotorista4;

	private EddyFormattedTextField txtData;

	private JLabel txtModalidade;

	private JLabel txtNProcesso;

	private JTextArea txtObjeto;

	private JLabel txtProcesso;

	/**
	 * Connection taken from Acesso and used for every query in this dialog; each query creates its
	 * own Statement and closes it after reading.
	 */
	private Connection transacao;
	/**
	 * Modality of the current process, set by preencherLabels, or -1 when the search dialog
	 * returns no process.
	 */
	private int id_modalidade;
	/**
	 * Process key, quoted as a string in every filter; empty after a cleared search.
	 */
	private String id_processo;

	/**
	 * Preview shortcut, the same action as the Visualizar button.
	 */
	protected void eventoF7() {
		ok(true);
	}

	/**
	 * Builds three regions: a header panel at NORTH, the button bar at SOUTH and the form body at
	 * CENTER; the constructor later replaces the packed size.
	 */
	private void initComponents() {

		Group = new ButtonGroup();
		rdMotorista4 = new JRadioButton();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel7 = new JLabel();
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
		jLabel6 = new JLabel();
		txtData = new EddyFormattedTextField();
		jSeparator2 = new JSeparator();
		jPanel3 = new JPanel();
		rdModeloI = new JRadioButton();
		rdModeloII = new JRadioButton();
		jPanel5 = new JPanel();
		jScrollPane1 = new JScrollPane();
		listItens = new JList<Object>();
		jPanel6 = new JPanel();
		rdFase1 = new JRadioButton();
		rdFase2 = new JRadioButton();

		// Being in the group means selecting this radio clears the model radios, and the reverse.
		Group.add(rdMotorista4);
		rdMotorista4.setText("Marca");
		rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
		rdMotorista4.setOpaque(false);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");

		jPanel1.setBackground(new Color(249, 250, 255));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
		labTitulo.setText("EDITAL DE ADJUDICAÇÃO");

		jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel2.setText("Selecione as opções para a impressão");

		// getResource returns null when the image is not on the classpath and the ImageIcon
		// constructor then throws, so the icon has to ship under /img.
		jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 188, Short.MAX_VALUE).add(jLabel7).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel7)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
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
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE).add(jPanel4Layout.createSequentialGroup().add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(131, Short.MAX_VALUE)))));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(249, 250, 255));

		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));

		jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel1.setForeground(new Color(153, 0, 0));
		jLabel1.setText("Processo:");

		txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));

		jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel3.setForeground(new Color(153, 0, 0));
		jLabel3.setText("Número:");

		txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));

		jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel4.setForeground(new Color(153, 0, 0));
		jLabel4.setText("Modalidade:");

		txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));

		// Read-only display of the process object, filled by preencherLabels; focus is turned off
		// so tabbing skips it.
		txtObjeto.setEditable(false);
		txtObjeto.setBackground(new Color(249, 250, 255));
		txtObjeto.setColumns(20);
		txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12));
		txtObjeto.setRows(5);
		txtObjeto.setBorder(null);
		txtObjeto.setFocusable(false);
		txtObjeto.setRequestFocusEnabled(false);

		jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel5.setForeground(new Color(153, 0, 0));
		jLabel5.setText("Objeto:");

		jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel6.setForeground(new Color(153, 0, 0));
		jLabel6.setText("Data Imp.");

		txtData.setForeground(new Color(0, 0, 255));
		txtData.setFont(new Font("Bitstream Vera Sans", 0, 12));
		// The mask matches the day/month/year text the constructor writes, and whatever is typed
		// goes to the report unchanged as param_vet[5].
		txtData.setMask("##/##/####");
		txtData.setName("");

		jSeparator2.setBackground(new Color(239, 243, 231));
		jSeparator2.setForeground(new Color(183, 206, 228));

		jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Modelos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
		jPanel3.setOpaque(false);

		// Model 1 versus model 2 picks both the report file and the shape of the winner query in
		// ok; with neither picked, ok takes the model 2 branch.
		Group.add(rdModeloI);
		rdModeloI.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdModeloI.setText("Modelo 1");
		rdModeloI.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdModeloI.setHorizontalAlignment(SwingConstants.CENTER);
		rdModeloI.setMargin(new Insets(0, 0, 0, 0));
		rdModeloI.setOpaque(false);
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
		rdModeloII.setMargin(new Insets(0, 0, 0, 0));
		rdModeloII.setOpaque(false);
		rdModeloII.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdModeloIIActionPerformed(evt);
			}
		});

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(rdModeloI, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(rdModeloII, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE).add(22, 22, 22)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdModeloI).add(rdModeloII)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel5.setBackground(new Color(250, 250, 250));
		jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Itens a serem adjudicados", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

		listItens.setFont(new Font("Bitstream Vera Sans", 0, 11));
		// Delete on the list removes the selected items; see listItensKeyPressed.
		listItens.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				listItensKeyPressed(evt);
			}
		});
		jScrollPane1.setViewportView(listItens);

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE).addContainerGap()));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE).addContainerGap()));

		jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Fases", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
		jPanel6.setOpaque(false);

		// The phase radios are not in Group, so both may be ticked at once, which ok reads as both
		// phases.
		rdFase1.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
		rdFase1.setText("Fase 1");
		rdFase1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdFase1.setHorizontalAlignment(SwingConstants.CENTER);
		rdFase1.setMargin(new Insets(0, 0, 0, 0));
		rdFase1.setOpaque(false);
		rdFase1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdFase1ActionPerformed(evt);
			}
		});

		rdFase2.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
		rdFase2.setText("Fase 2");
		rdFase2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdFase2.setHorizontalAlignment(SwingConstants.CENTER);
		rdFase2.setMargin(new Insets(0, 0, 0, 0));
		rdFase2.setOpaque(false);
		rdFase2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rdFase2ActionPerformed(evt);
			}
		});

		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel6Layout.createSequentialGroup().addContainerGap().add(rdFase1, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(rdFase2, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE).add(22, 22, 22)));
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel6Layout.createSequentialGroup().add(jPanel6Layout.createParallelGroup(GroupLayout.BASELINE).add(rdFase1).add(rdFase2)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE).add(18, 18, 18).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(12, 12, 12).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel3).add(jLabel4).add(jLabel1).add(jLabel5).add(jLabel6)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtData, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).add(txtProcesso).add(txtNProcesso).add(txtModalidade).add(txtObjeto, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE))).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));
		pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE).add(1, 1, 1)).add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(6, 6, 6))).add(8, 8, 8).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtProcesso).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtNProcesso).add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtModalidade)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel5).add(txtObjeto, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6).add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// Computes a size from the layouts; centralizar_form then sets a fixed 550x600 instead.
		pack();
	}

	/**
	 * Preview: true travels through ok to the report's emitir.
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {

		ok(true);
	}

	/**
	 * Closes without emitting anything.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {
		fechar();

	}

	/**
	 * Print: false travels through ok to the report's emitir.
	 */
	private void btnImprimirActionPerformed(ActionEvent evt) {
		ok(false);

	}

	private void rdModeloIActionPerformed(ActionEvent evt) {
	}

	private void rdModeloIIActionPerformed(ActionEvent evt) {
	}

	/**
	 * Removes the selected rows from both parallel vectors and records their item ids, so ok can
	 * leave those items out of the winner query.
	 */
	private void listItensKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
			// Nothing changes unless the user confirms.
			if (Util.confirmado("Deseja exlcuir o(s) item(s) selecionado(s)?")) {
				// Indices come sorted ascending and each earlier removal shifts the later ones
				// down by one, hence the minus i. Example: rows 1 and 3 selected removes index 1,
				// then index 3-1=2, which is the row originally at 3.
				int[] auxIndexes = listItens.getSelectedIndices();
				for (int i = 0; i < auxIndexes.length; i++) {
					vectorMat.remove(auxIndexes[i] - i);
					// The id is read before it is removed at the same index, so vectorIds stays
					// aligned with vectorMat.
					vectorExcluded.add(vectorIds.get(auxIndexes[i] - i));
					vectorIds.remove(auxIndexes[i] - i);
				}
				// Resets the list data from the trimmed vector so the view matches it.
				listItens.setListData(vectorMat);
			}
		}
	}

	private void rdFase1ActionPerformed(ActionEvent evt) {

	}

	private void rdFase2ActionPerformed(ActionEvent evt) {

	}

	/**
	 * Cancel shortcut, same as the Cancelar button.
	 */
	protected void eventoF5() {
		fechar();
	}

	/**
	 * Print shortcut, same as the Imprimir button.
	 */
	protected void eventoF6() {
		ok(false);
	}

	/**
	 * Report parameters by index: 0 process text, 1 modality name, 2 masked number, 3 object, 4
	 * commission portaria, 5 print date, 6 to 9 signers, 10 estimated value. Slot 4 is set only in
	 * preencherLabels; the others in ok.
	 */
	private String[] param_vet = new String[11];
	/**
	 * Display strings of the form ordem | descricao, index-aligned with vectorIds.
	 */
	private Vector<String> vectorMat = new Vector<String>();
	private Vector<Integer> vectorIds = new Vector<Integer>();
	/**
	 * Item ids the user deleted; each becomes an id_processo_item <> clause in ok, and entries are
	 * only ever added.
	 */
	private Vector<Integer> vectorExcluded = new Vector<Integer>();
	private Acesso acesso;
	/**
	 * Process type read in preencherLabels; the value "5" selects the P report files, the sql2
	 * detail query and the estimated value. It starts empty so the equals checks in ok work before
	 * a process is loaded.
	 */
	private String tipoObtanix = "";
	/**
	 * Read as text from vl_estimado and sent to the report only when the type is "5".
	 */
	private String vlEstimado;

	/**
	 * Order matters: the components exist before preencherLabels writes to them, and the process
	 * is resolved before fillListItens reads id_processo and id_modalidade.
	 */
	public RltEditalAdjudicacao(Acesso acesso) {
		// Modal dialog with no owner frame.
		super((java.awt.Frame) null, true);
		this.acesso = acesso;
		transacao = acesso.getConexao();
		initComponents();
		centralizar_form();

		// A process already chosen elsewhere is reused; otherwise the search dialog's callback
		// fills the fields.
		if (Global.processo != null) {
			preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
		} else
			buscarProcesso();

		// Defaults the print date to today, in the same day/month/year layout as the field's mask.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		txtData.setText(sdf.format(date));

		fillListItens();
	}

	/**
	 * Loads the current process's items, ordered by ordem, into the list; on an error the trace is
	 * printed and the list still shows whatever rows were read.
	 */
	private void fillListItens() {
		try {
			String sql = "select lpi.ordem, lpi.descricao, lpi.id_processo_item from obtanix_processo_item lpi where lpi.id_processo=" + Util.quotarStr(id_processo) + " and lpi.id_modalidade=" + id_modalidade + " and lpi.id_exercicio=" + Global.exercicio + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " order by 1";

			ResultSet qry = transacao.createStatement().executeQuery(sql);

			while (qry.next()) {
				vectorMat.add(qry.getString(1) + " | " + qry.getString(2));
				// The id goes into the parallel vector at the same index as its display string.
				vectorIds.add(qry.getInt(3));
			}

			// Closes the Statement as well as the result set, since each query creates a fresh
			// Statement.
			qry.getStatement().close();
			qry.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs outside the try, so the list is refreshed even when the query fails.
		listItens.setListData(vectorMat);
	}

	private void fechar() {
		this.dispose();

	}

	/**
	 * Sets a fixed 550x600 size and centers it on screen; on a 1920x1080 screen,
	 * x=(1920-550)/2=685 and y=(1080-600)/2=240.
	 */
	public void centralizar_form() {
		this.setSize(550, 600);

		Dimension dimension = this.getToolkit().getScreenSize();
		int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
		int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;

		this.setLocation(x, y);
	}

	/**
	 * Opens the process search limited to processes that have items; the callback either loads the
	 * chosen process or blanks the labels and sets id_modalidade to -1.
	 */
	private void buscarProcesso() {
		DlgBuscaProcesso dlg = new DlgBuscaProcesso(this.transacao, new DlgBuscaProcesso.Callback() {
			public void acao(DlgBuscaProcesso.Processo processo) {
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
	 * Runs three independent queries, each in its own try so one failure does not stop the rest:
	 * process text, object and portaria; modality name; type and estimated value.
	 */
	private void preencherLabels(String id_processo, int id_modalidade) {

		// The commission join is a left join, so a process with no commission still returns a row,
		// with a null portaria.
		String sql = "select lp.processo, lp.objeto, lc.portaria from obtanix_processo lp left join obtanix_comissao lc on lp.id_comissao = lc.id_comissao " + " where id_processo='" + id_processo + "' " + " and lp.id_modalidade = " + id_modalidade + " " + " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " " + " and lp.id_exercicio=" + Global.exercicio;

		try {
			ResultSet qry = this.transacao.createStatement().executeQuery(sql);

			if (qry.next()) {
				txtProcesso.setText(qry.getString(1));
				txtObjeto.setText(qry.getString(2));
				param_vet[4] = qry.getString(3);
			} else {
				txtProcesso.setText("");
				txtObjeto.setText("");
				// Blanks slot 4 so nothing from an earlier process carries over into the report.
				param_vet[4] = "";
			}

			// The number field shows the key through a ####/#### mask.
			txtNProcesso.setText(Util.mascarar("####/####", id_processo));

			// The ids are stored only after the first query succeeds; if it throws, the previous
			// values stay.
			this.id_processo = id_processo;
			this.id_modalidade = id_modalidade;

			qry.getStatement().close();
			qry.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Looks up the modality name by id alone, without the organ or exercicio keys.
		sql = "select nome from obtanix_modalidade where id_modalidade =" + (id_modalidade);
		try {
			ResultSet qry = this.transacao.createStatement().executeQuery(sql);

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

		sql = "select tipo_obtanix, vl_estimado from obtanix_processo lp " + " where lp.id_processo='" + id_processo + "' " + " and lp.id_modalidade = " + id_modalidade + " " + " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " " + " and lp.id_exercicio=" + Global.exercicio;

		try {
			ResultSet qry = this.transacao.createStatement().executeQuery(sql);

			if (qry.next()) {
				this.tipoObtanix = qry.getString(1);
				vlEstimado = qry.getString(2);
			} else {
				// vlEstimado keeps its previous value here, but it is only sent when the type is
				// "5", which cannot hold on this branch.
				tipoObtanix = "";
			}

			qry.getStatement().close();
			qry.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the report query and parameters from the current selections, emits, then closes; the
	 * flag goes to emitir, true from Visualizar and F7, false from Imprimir and F6.
	 */
	private void ok(Boolean visualizar) {
		// Stays 1 unless the model 2 branch runs.
		int modelo = 1;
		String caminho;
		// Report file for model 1; the model 2 branch replaces it.
		if (this.tipoObtanix.equals("5")) {
			caminho = "/rpt/edital_adjudicacaoP.jasper";
		} else
			caminho = "/rpt/edital_adjudicacao.jasper";

		String filtroFase = "";
		String joinFase = "";

		// A single ticked box filters to that phase; reaching the third test means both boxes are
		// ticked, since a single tick was caught above; with neither ticked, no join or filter is
		// added and the commission query ignores phases.
		if (rdFase1.isSelected() && !rdFase2.isSelected()) {
			filtroFase += " and lpi.fase = 1 ";
			// The item join exists only so lpi.fase can be filtered; the commission row then
			// repeats once per matching item, and only the first row is read.
			joinFase = " inner join obtanix_processo_item lpi on lpi.id_processo = lp.id_processo and lpi.id_orgao = lp.id_orgao and lpi.id_exercicio = lp.id_exercicio\n" + "and lpi.id_modalidade = lp.id_modalidade";
		} else if (rdFase2.isSelected() && !rdFase1.isSelected()) {
			joinFase = " inner join obtanix_processo_item lpi on lpi.id_processo = lp.id_processo and lpi.id_orgao = lp.id_orgao and lpi.id_exercicio = lp.id_exercicio\n" + "and lpi.id_modalidade = lp.id_modalidade";
			filtroFase += " and lpi.fase = 2 ";
		} else if (rdFase1.isSelected() && rdFase1.isSelected()) {
			joinFase = " inner join obtanix_processo_item lpi on lpi.id_processo = lp.id_processo and lpi.id_orgao = lp.id_orgao and lpi.id_exercicio = lp.id_exercicio\n" + "and lpi.id_modalidade = lp.id_modalidade";
			filtroFase += " and lpi.fase in (1, 2) ";
		}

		String sql = "select lc.presidente, lc.membro_01, lc.membro_02, lc.membro_03 from obtanix_comissao lc " + "inner join  obtanix_processo lp on lc.id_comissao=lp.id_comissao " + joinFase + " where lp.id_processo=" + Util.quotarStr(id_processo) + " and lp.id_modalidade=" + id_modalidade + " and lp.id_exercicio=" + Global.exercicio + " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + filtroFase;

		String sql2 = "";

		try {
			System.out.println(sql);
			ResultSet qry = transacao.createStatement().executeQuery(sql);

			// False when the process has no commission or, with a phase chosen, no items in that
			// phase; the signer slots are then blank.
			boolean temComissao = qry.next();

			if (rdModeloI.isSelected()) {

				param_vet[6] = temComissao ? qry.getString(1) + " - Presidente" : "";
				param_vet[7] = temComissao ? qry.getString(2) + " - Membro" : "";
				param_vet[8] = temComissao ? qry.getString(3) + " - Membro" : "";

				// The fourth member is optional: when it is null or empty the slot is blank, so
				// the report shows no label without a name.
				if (temComissao && qry.getObject(4) != null && !qry.getString(4).equals(""))
					param_vet[9] = qry.getString(4) + " - Membro";
				else
					param_vet[9] = "";

				// Alias that carries the organ and item-id columns in the closing clauses: lc for
				// quotations, lpn for negotiations.
				String aux = "lc";

				// Modality 7 with Global.utilizarPregaoPresencial reads winners from the
				// negotiation table instead of the quotation table.
				if (id_modalidade == 7 && Global.utilizarPregaoPresencial) {

					// Rebuilt without the lpi alias because the subqueries below read
					// OBTANIX_PROCESSO_ITEM without an alias.
					filtroFase = "";
					if (rdFase1.isSelected() && !rdFase2.isSelected()) {
						filtroFase += " and fase = 1 ";
					} else if (rdFase2.isSelected() && !rdFase1.isSelected()) {
						filtroFase += " and fase = 2 ";
					} else if (rdFase1.isSelected() && rdFase1.isSelected()) {
						filtroFase += " and fase in (1, 2) ";
					}
					// Per-supplier total of negotiated values for status 3 negotiations on this
					// process's items; the exclusions, the organ filter and the group by are
					// appended after this branch.
					sql = "SELECT f.nome, sum(lpn.valor_total) FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao) where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO=" + Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio=" + Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + filtroFase + ") " + "and lpn.status=3";

					if (this.tipoObtanix.equals("5")) {
						// Type "5" also needs a per-item detail query, passed to the report
						// separately as sql2; for other types sql2 stays empty.
						sql2 = "SELECT f.nome,lpi.descricao, lpn.valor_unitario FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao) INNER JOIN OBTANIX_PROCESSO_ITEM lpi ON (lpi.ID_PROCESSO_ITEM = lpn.ID_PROCESSO_ITEM) where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO=" + Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio=" + Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + filtroFase + ") " + "and lpn.status=3";
					}

					aux = "lpn";
				} else {
					filtroFase = "";
					if (rdFase1.isSelected() && !rdFase2.isSelected()) {
						filtroFase += " and fase = 1 ";
					} else if (rdFase2.isSelected() && !rdFase1.isSelected()) {
						filtroFase += " and fase = 2 ";
					} else if (rdFase1.isSelected() && rdFase1.isSelected()) {
						filtroFase += " and fase in (1, 2) ";
					}
					// Per-supplier sum of unit value times quantity over quotation rows with
					// vencedor = 2.
					sql = "select f.nome, sum((lc.vl_unitario*lc.quantidade)) from fornecedor f "
							+ "inner join obtanix_cotacao lc " + "on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao) "
							+ " where lc.id_processo=" + Util.quotarStr(id_processo) + " and lc.id_modalidade=" + id_modalidade + " and lc.id_exercicio=" + Global.exercicio + " and lc.vencedor = 2 ";
					// The subquery starts at 1=1 so filtroFase, which begins with and, appends
					// cleanly; lc.id_processo already limits the rows to this process.
					if (!filtroFase.equals(""))
						sql += " and lc.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE 1=1" + filtroFase + ")";
				}

				// Each deleted item adds a clause on the current alias; ids 12 and 15 give " and
				// lc.id_processo_item <>12 and lc.id_processo_item <>15".
				for (int aux2 = 0; aux2 < vectorExcluded.size(); aux2++) {
					sql += " and " + aux + ".id_processo_item <>" + vectorExcluded.get(aux2);
				}

				// Ends the model 1 query with the organ filter and a grouping by supplier, giving
				// one row per winner sorted by name.
				sql += " and " + aux + ".id_orgao=" + Util.quotarStr(Global.Orgao.id) + " group by f.nome order by 1";

			} else {
				// Model 2 uses its own report files and a query that also returns the item ordem.
				modelo = 2;
				if (this.tipoObtanix.equals("5")) {
					caminho = "/rpt/edital_adjudicacao2P.jasper";
				} else
					caminho = "/rpt/edital_adjudicacao2.jasper";

				// Model 2 signers come from configuration slots 3 and 7 rather than from the
				// commission; slots 8 and 9 are not set here.
				param_vet[6] = Global.configuracao[3];
				param_vet[7] = Global.configuracao[7];

				// Seta o nome da tabela conforme a modalidade/parametrização.
				String aux = "lc";
				if (id_modalidade == 7 && Global.utilizarPregaoPresencial) {

					if (this.tipoObtanix.equals("5")) {
						// Type "5" lists each negotiated unit value with its item order and no
						// aggregate, so no group by is appended later.
						sql = "SELECT f.nome, lpn.valor_unitario, lpi.ordem FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao) inner join obtanix_processo_item lpi on (lpn.id_processo_item=lpi.id_processo_item) where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO=" + Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio=" + Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + ")" + " and lpn.status=3";

					} else {
						// Totals per supplier and item order; the group by is appended after the
						// exclusions.
						sql = "SELECT f.nome, sum(lpn.valor_total), lpi.ordem FROM fornecedor f INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON  (LPN.id_fornecedor = f.id_fornecedor and LPN.id_orgao=f.id_orgao) inner join obtanix_processo_item lpi on (lpn.id_processo_item=lpi.id_processo_item) where lpn.id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO=" + Util.quotarStr(id_processo) + " and id_modalidade=" + id_modalidade + " and id_exercicio=" + Global.exercicio + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + ")" + " and lpn.status=3";
					}

					if (rdFase1.isSelected() && !rdFase2.isSelected()) {
						sql += " and lpi.fase = 1 ";
					} else if (rdFase2.isSelected() && !rdFase1.isSelected()) {
						sql += " and lpi.fase = 2 ";
					} else if (rdFase1.isSelected() && rdFase1.isSelected()) {
						sql += " and lpi.fase in (1, 2) ";
					}

					aux = "lpn";
				} else {
					// Nested join syntax: the lpi join and its on clause come before the outer lc
					// on clause, binding items to quotations first.
					sql = "select f.nome, sum((lc.vl_unitario*lc.quantidade)), lpi.ordem from fornecedor f "
							+ "inner join obtanix_cotacao lc "
							+ " inner join obtanix_processo_item lpi "
							+ " on (lc.id_processo_item=lpi.id_processo_item) "
							+ " on (f.id_fornecedor=lc.id_fornecedor and f.id_orgao=lc.id_orgao) " + "where lc.id_processo="
							+ Util.quotarStr(id_processo)
							+ " and lc.id_modalidade=" + id_modalidade
							+ " and lc.id_exercicio=" + Global.exercicio + " and lc.vencedor = 2";

					if (rdFase1.isSelected() && !rdFase2.isSelected()) {
						sql += " and lpi.fase = 1 ";
					} else if (rdFase2.isSelected() && !rdFase1.isSelected()) {
						sql += " and lpi.fase = 2 ";
					} else if (rdFase1.isSelected() && rdFase1.isSelected()) {
						sql += " and lpi.fase in (1, 2) ";
					}
				}
				// Same exclusion clauses as in model 1, on the alias chosen above.
				for (int aux2 = 0; aux2 < vectorExcluded.size(); aux2++) {
					sql += " and " + aux + ".id_processo_item <>" + vectorExcluded.get(aux2);
				}
				// The organ filter, grouping by supplier and item ordem, and sorting by ordem are
				// added except for type "5" on the negotiation path, whose rows are not
				// aggregated.
				if (!this.tipoObtanix.equals("5") || aux.equals("lc"))
					sql += " and " + aux + ".id_orgao=" + Util.quotarStr(Global.Orgao.id) + " group by f.nome, lpi.ordem order by 3";
			}

			// Closes the commission query; the winner SQL was only built here and is run by the
			// report.
			qry.getStatement().close();
			qry.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		// Label texts are read at emit time, so they reflect the last process loaded.
		param_vet[0] = (txtProcesso.getText());
		param_vet[1] = (txtModalidade.getText());
		param_vet[2] = (txtNProcesso.getText());
		param_vet[3] = (txtObjeto.getText());
		param_vet[5] = (txtData.getText());
		// Slot 10 carries the estimated value only for type "5" and is blank otherwise.
		if (this.tipoObtanix.equals("5"))
			param_vet[10] = vlEstimado;
		else
			param_vet[10] = "";

		// Hands over the final SQL, parameters, model number, report path, type and the optional
		// detail query.
		RptEditalAdjudicacao rpt = new RptEditalAdjudicacao(acesso, sql, param_vet, modelo, caminho, this.tipoObtanix, sql2);

		System.out.println(sql);

		try {
			rpt.emitir(visualizar);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The dialog closes after every emission attempt, even when emitir throws.
		fechar();

	}
}
