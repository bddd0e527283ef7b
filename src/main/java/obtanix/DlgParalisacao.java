/*
 * Collects a reason for pausing a session and stores it as a row in OBTANIX_JUSTIFICATIVA for the
 * process and modality given to the constructor. Both the Salvar button and closing the window go
 * through salvar. That method requires non-blank text, generates a key, inserts the row on a new
 * connection and only then runs the callback. F5 closes the dialog without saving.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgParalisacao extends HotkeyDialog {
	/**
	 * Provides the key generation and the new database connections that salvar uses.
	 */
	private Acesso acesso;
	/**
	 * Notified through acao only after an insert completes without an exception.
	 */
	private Callback callback;
	/**
	 * Goes into the insert text as is, unquoted, unlike the organ id and the reason.
	 */
	private String id_processo;
	private int id_modalidade;
	private ButtonGroup Group;
	private JButton btnVisualizar;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JScrollPane jScrollPane1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	private JRadioButton rdMotorista4;
	private JTextArea txtMotivo;

	/**
	 * Builds a header panel, a body with the reason text area and a footer with the Salvar button,
	 * placed at NORTH, CENTER and SOUTH of the content pane.
	 */
	private void initComponents() {

		Group = new ButtonGroup();
		rdMotorista4 = new JRadioButton();
		jPanel1 = new JPanel();
		labTitulo = new JLabel();
		jLabel2 = new JLabel();
		jLabel6 = new JLabel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		jSeparator3 = new JSeparator();
		btnVisualizar = new JButton();
		pnlCorpo = new JPanel();
		jLabel1 = new JLabel();
		jSeparator2 = new JSeparator();
		jScrollPane1 = new JScrollPane();
		txtMotivo = new JTextArea();

		Group.add(rdMotorista4);

		rdMotorista4.setText("Marca");
		rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
		rdMotorista4.setOpaque(false);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanel1.setBackground(new Color(255, 255, 255));
		jPanel1.setPreferredSize(new Dimension(100, 65));

		labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
		labTitulo.setText("PARALISAÇÃO DE SESSÃO");

		jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel2.setText("Informe o motivo da paralisação");

		jLabel6.setIcon(new ImageIcon(getClass().getResource(
				"/img/imprimir_48.png"))); // NOI18N

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(labTitulo).add(
																jLabel2))
										.addPreferredGap(
												LayoutStyle.RELATED, 208,
												Short.MAX_VALUE).add(jLabel6)
										.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().addContainerGap().add(
						labTitulo, GroupLayout.PREFERRED_SIZE, 14,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.RELATED).add(jLabel2)).add(jLabel6));

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);

		jSeparator3.setBackground(new Color(238, 238, 238));
		jSeparator3.setForeground(new Color(183, 206, 228));

		btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11));
		btnVisualizar.setMnemonic('O');
		btnVisualizar.setText("Salvar");
		// Salvar runs the same save path as closing the window.
		btnVisualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnVisualizarActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
				GroupLayout.LEADING).add(2, jSeparator3, GroupLayout.DEFAULT_SIZE, 381,
				Short.MAX_VALUE).add(
				2,
				jPanel4Layout.createSequentialGroup().addContainerGap(
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
						btnVisualizar).addContainerGap()));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				jPanel4Layout.createSequentialGroup().add(jSeparator3,
						GroupLayout.PREFERRED_SIZE, 10,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.RELATED).add(btnVisualizar,
						GroupLayout.PREFERRED_SIZE, 25,
						GroupLayout.PREFERRED_SIZE).add(13, 13, 13)));

		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(255, 255, 255));

		jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel1.setText("Motivo:");

		jSeparator2.setBackground(new Color(239, 243, 231));
		jSeparator2.setForeground(new Color(183, 206, 228));

		txtMotivo.setColumns(20);
		txtMotivo.setRows(5);
		jScrollPane1.setViewportView(txtMotivo);

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(
				GroupLayout.LEADING).add(jSeparator2,
				GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE).add(
				pnlCorpoLayout.createSequentialGroup().addContainerGap().add(
						jLabel1).addPreferredGap(LayoutStyle.RELATED).add(
						jScrollPane1).addContainerGap()));
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.add(
												jSeparator2,
												GroupLayout.PREFERRED_SIZE, 7,
												GroupLayout.PREFERRED_SIZE)
										.add(
												pnlCorpoLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(
																				18,
																				18,
																				18)
																		.add(
																				jScrollPane1,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(
																				52,
																				52,
																				52)
																		.add(
																				jLabel1)))
										.addContainerGap(22,
												Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, BorderLayout.CENTER);		
		pack();
	}

	/**
	 * The dialog stays open when salvar returns false, so the user can fill in the reason or try
	 * again.
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {
		if (salvar())
			fechar();
	}

	/**
	 * Closing the window also runs salvar, so the blank-text check and the insert apply there as
	 * well.
	 */
	private void formWindowClosing(WindowEvent evt) {
		if (salvar())
			fechar();
		else
			throw new RuntimeException();
	}

	/**
	 * F5 disposes directly, skipping salvar, so no row is written and the callback is not run.
	 */
	protected void eventoF5() {
		fechar();
	}

	/**
	 * The fields are stored before initComponents, then the packed dialog is centred, and focus is
	 * requested on the reason area last.
	 */
	public DlgParalisacao(Acesso acesso, String id_processo, int id_modalidade,
			Callback callback) {
		super((java.awt.Frame) null, true);
		this.acesso = acesso;
		this.id_processo = id_processo;
		this.id_modalidade = id_modalidade;
		this.callback = callback;
		initComponents();
		centralizar();
		txtMotivo.requestFocus();
	}

	private void fechar() {
		dispose();
	}

	/**
	 * Returns true only after the insert ran and the callback was called. It returns false for a
	 * blank reason or for any exception while writing.
	 */
	private boolean salvar() {
		// The check uses the trimmed text, but the row stores the text exactly as typed,
		// surrounding spaces included.
		if (txtMotivo.getText().trim().isEmpty()) {
			Util.mensagemAlerta("É necessário informar um motivo");
			return false;
		}
		// A new ID_JUSTIFICATIVA is requested from acesso.gerarChave on every attempt that passes
		// the blank check, including attempts whose insert later fails.
		int id_justificativa = acesso.gerarChave("OBTANIX_JUSTIFICATIVA",
				"ID_JUSTIFICATIVA", "");
		// The values follow the column list: generated id, process, modality, quoted organ id,
		// exercise, the current time through Util.parseSqlTimestamp, and the reason quoted through
		// Util.quotarStr.
		String sql = "insert into OBTANIX_JUSTIFICATIVA (ID_JUSTIFICATIVA, ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO, DATA, JUSTIFICATIVA)\n"
				+ "VALUES ("
				+ id_justificativa
				+ ", "
				+ id_processo
				+ ", "
				+ id_modalidade
				+ ", "
				+ Util.quotarStr(Global.Orgao.id)
				+ ", "
				+ Global.exercicio
				+ ", "
				+ Util.parseSqlTimestamp(new Date())
				+ ", "
				+ Util.quotarStr(txtMotivo.getText()) + ")";
		try {
			// Each save opens its own connection, then closes the statement and the connection
			// once the update has run.
			Connection c = acesso.novaConexao();
			Statement s = c.createStatement();
			s.executeUpdate(sql);
			s.close();
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Util.mensagemAlerta("Não foi possível salvar a paralisação");
			return false;
		}
		// Reached only when no exception was thrown during the insert.
		callback.acao();
		return true;
	}
}
