/*
 * Lets the user pick one procurement process and then prints or previews a public-session report
 * built from it. The constructor builds the form and then loads a process, either the one in
 * Global.processo or one chosen in DlgBuscaProcesso. preencherLabels runs three queries on the
 * shared connection and stores the results in labels and string fields. ok reads those fields back
 * into a 14-slot parameter array, builds two SQL texts (quoting suppliers and process items), and
 * passes them to RptLancesPregao with a report path chosen by tipoObtanix. Buttons and the F5, F6
 * and F7 hotkeys route to the same three actions: close, print, and preview.
 */
package obtanix;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog whose process fields are written only by preencherLabels and the search callback, and
 * read by ok; id_processo "" with id_modalidade -1 means no process is loaded.
 */
public class RltLancesPregao extends HotkeyDialog {

	/**
	 * F7 hook from HotkeyDialog; previews exactly like the Visualizar button.
	 */
	protected void eventoF7() {
		ok(true);
	}

	/**
	 * Modal dialog with no owner; initComponents must run before preencherLabels, because that
	 * method writes text into labels created there and would otherwise hit null fields.
	 */
	public RltLancesPregao(Acesso acesso) {
		super(null, true);
		this.acesso = acesso;
		// This one connection is used by every query here and is also handed to the search dialog.
		this.transacao = acesso.getConexao();

		initComponents();

		// A process already selected in Global skips the search dialog; otherwise the user is
		// asked to choose one immediately.
		if (Global.processo != null) {
			preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
		} else {
			buscarProcesso();
		}

		// ok only builds a report when rdModelo1 is selected, and initComponents left rdMotorista4
		// selected in the same ButtonGroup, so this line is what lets printing happen.
		rdModelo1.setSelected(true);
	}

	/**
	 * Opens the search dialog; its callback receives the chosen process, or null, which clears the
	 * labels and resets the ids so ok later refuses with an error message.
	 */
	private void buscarProcesso() {
		DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {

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
	 * Three independent queries, each with its own try, so a failure in one still lets the later
	 * ones run and fill what they can.
	 */
	private void preencherLabels(String id_processo, int id_modalidade) {
		// Filters by the process id bound as a parameter, plus the modality, the organ id from
		// Global and the exercise year; the left join keeps a process that has no committee,
		// leaving the member columns null.
		String sql = "select processo, objeto, presidente, membro_01, membro_02, membro_03, hr_julgamento, dt_julgamento, obs_descricao, obs_habilitacao " + "from obtanix_processo " +
				"left join obtanix_comissao on obtanix_processo.id_comissao = obtanix_comissao.id_comissao " + "where id_processo=? " + "and id_modalidade = " + id_modalidade + " " +
				"and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " " + "and id_exercicio=" + Global.exercicio;
		try {
			PreparedStatement stmt = transacao.prepareStatement(sql);
			stmt.setString(1, id_processo);
			ResultSet qry = stmt.executeQuery();
			// On a match, every report field is overwritten; with no match only txtProcesso and
			// txtObjeto are cleared, and the member, date and observation fields keep whatever
			// they held before.
			if (qry.next()) {
				txtProcesso.setText(qry.getString(1));
				txtObjeto.setText(qry.getString(2));
				presidente = qry.getString(3);
				membro1 = qry.getString(4);
				membro2 = qry.getString(5);
				membro3 = qry.getString(6);
				// Time and date come back as raw objects and are turned into strings by Util,
				// because the report parameters are all strings.
				hr_julgamento = Util.parseSqlToBrTime(qry.getObject(7));
				dt_julgamento = Util.parseSqlToBrDate(qry.getObject(8));

				obs_descricao = qry.getString(9);
				obs_habilitacao = qry.getString(10);

				// Same column as txtObjeto, kept in a field so ok can pass it as parameter 11.
				objeto = qry.getString(2);
			} else {
				txtProcesso.setText("");
				txtObjeto.setText("");
			}
			// Number label and ids are set whether or not a row matched, so ok's non-empty check
			// depends on this label rather than on the query result.
			txtNProcesso.setText(Util.mascarar("####/####", id_processo));
			this.id_processo = id_processo;
			this.id_modalidade = id_modalidade;

			// The statement is closed through the result set, then the result set itself; both
			// happen only when no exception was thrown above.
			qry.getStatement().close();
			qry.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Looks up the modality's display name; an unknown id shows an empty label.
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
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Pegando o tipo da licitaçao

		sql = "select tipo_obtanix, vl_estimado from obtanix_processo lp  where lp.id_processo=? " + " and lp.id_modalidade = " + id_modalidade + " " + " and lp.id_orgao=" +
				Util.quotarStr(Global.Orgao.id) + " " + " and lp.id_exercicio=" + Global.exercicio;
		// Reads the process type and estimated value that ok uses to choose the report file and
		// parameter 13; with no row tipoObtanix becomes "" while vlEstimado keeps its previous
		// value.
		try {
			PreparedStatement stmt = transacao.prepareStatement(sql);
			stmt.setString(1, id_processo);
			ResultSet qry = stmt.executeQuery();
			if (qry.next()) {
				tipoObtanix = qry.getString(1);
				vlEstimado = qry.getString(2);
			} else
				tipoObtanix = "";
			qry.getStatement().close();
			qry.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared by Cancel, F5 and the end of ok; disposing matches the window's own close behaviour.
	 */
	private void fechar() {
		dispose();
	}

	/**
	 * Called from within the constructor to initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// Both radio buttons join one ButtonGroup, so selecting one clears the other.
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
		jLabel5 = new JLabel();
		lblBuscarProcesso = new EddyLinkLabel();
		jPanel3 = new JPanel();
		rdModelo1 = new JRadioButton();
		txtObjeto = new EddydataLabel();

		// rdMotorista4 starts selected here; the constructor moves the selection to rdModelo1
		// afterwards.
		Group.add(rdMotorista4);
		rdMotorista4.setSelected(true);
		rdMotorista4.setText("Marca");
		rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
		rdMotorista4.setOpaque(false);

		// Closing the window disposes it, the same as Cancel.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Imprimir");
		jPanel1.setBackground(new Color(250, 250, 255));
		jPanel1.setPreferredSize(new Dimension(100, 65));
		labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
		labTitulo.setText("Ata de Sessão Pública");

		jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel2.setText("Selecione as opções para a impressão");

		// The icon is loaded from the classpath, so this image must exist at this path for the
		// dialog to build.
		jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Header row: title and subtitle stacked at the left, with a stretchable gap (preferred
		// 121) pushing the print icon to the right edge.
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(
				jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 121, Short.MAX_VALUE).add(jLabel7).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
						jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel7)).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setPreferredSize(new Dimension(100, 50));
		jPanel2.setLayout(new BorderLayout());

		jPanel4.setBackground(new Color(237, 237, 237));
		jPanel4.setOpaque(false);
		btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
		// Each button's label names the hotkey that eventoF5, eventoF6 or eventoF7 maps to the
		// same action.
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
		// Footer row: a 12 px indent, then Imprimir, Visualizar and Cancelar in sequence, with a
		// separator above them that stretches with the width.
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(12, 12, 12).add(
						btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE,
								367, Short.MAX_VALUE))));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
						jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25,
								GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(13, 13, 13)));
		// Footer panel goes SOUTH, header NORTH and form body CENTER, so only the body grows when
		// the dialog is resized.
		jPanel2.add(jPanel4, BorderLayout.CENTER);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pnlCorpo.setBackground(new Color(250, 250, 255));
		jSeparator1.setBackground(new Color(239, 243, 231));
		jSeparator1.setForeground(new Color(183, 206, 228));
		jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel1.setForeground(new Color(153, 0, 0));
		jLabel1.setText("Processo:");

		txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));

		jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel3.setForeground(new Color(153, 0, 0));
		jLabel3.setText("N\u00famero:");

		txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));

		jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel4.setForeground(new Color(153, 0, 0));
		jLabel4.setText("Modalidade:");

		txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));

		jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel5.setForeground(new Color(153, 0, 0));
		jLabel5.setText("Objeto:");

		lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
		lblBuscarProcesso.setText("Buscar processo");
		lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
		lblBuscarProcesso.setOpaque(false);
		// Clicking the link label reopens the search, replacing the loaded process through the
		// same callback.
		lblBuscarProcesso.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				lblBuscarProcessoMouseClicked(evt);
			}
		});

		jPanel3.setBackground(new Color(250, 250, 255));
		// Titled box holding the report-model choice; only rdModelo1 is placed in it.
		jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Modelo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
		rdModelo1.setBackground(new Color(250, 250, 255));
		Group.add(rdModelo1);
		rdModelo1.setFont(new Font("Bitstream Vera Sans", 0, 11));
		rdModelo1.setText("Modelo 1");
		rdModelo1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rdModelo1.setHorizontalAlignment(SwingConstants.CENTER);
		rdModelo1.setMargin(new Insets(0, 0, 0, 0));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel3Layout.createSequentialGroup().addContainerGap().add(rdModelo1, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE).add(176, 176, 176)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(
				jPanel3Layout.createSequentialGroup().add(rdModelo1).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Top-aligned monospaced object text; centralizar_form measures this label by counting its
		// "<br>" separators.
		txtObjeto.setVerticalAlignment(SwingConstants.TOP);
		txtObjeto.setFont(new Font("Monospaced", 0, 12));

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// Body layout: captions right-aligned in one column and values left-aligned in the next;
		// the object label takes the spare width (preferred 291) and height (preferred 57).
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel5).add(jLabel4).add(jLabel3).add(jLabel1)).addPreferredGap(
						LayoutStyle.RELATED).add(
								pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtNProcesso).add(txtModalidade).add(txtProcesso).add(txtObjeto, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE))).add(
										pnlCorpoLayout.createSequentialGroup().add(23, 23, 23).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)).add(
												pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
														pnlCorpoLayout.createSequentialGroup().add(0, 253, Short.MAX_VALUE).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).add(jPanel3,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(
				pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel3,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(23, 23, 23).add(
								pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(txtProcesso)).addPreferredGap(LayoutStyle.RELATED).add(
										pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(txtNProcesso)).addPreferredGap(LayoutStyle.RELATED).add(
												pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtModalidade)).addPreferredGap(LayoutStyle.RELATED).add(
														pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel5).add(txtObjeto, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED,
																14, Short.MAX_VALUE).add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		getContentPane().add(pnlCorpo, BorderLayout.CENTER);

		// Fixed starting size of 393 by 396, centered on screen; centralizar_form can resize it
		// later.
		setSize(new Dimension(393, 396));
		setLocationRelativeTo(null);
	}//GEN-END:initComponents

	/**
	 * Same search as at construction; the dialog stays open whatever the result.
	 */
	private void lblBuscarProcessoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarProcessoMouseClicked
		buscarProcesso();
	}//GEN-LAST:event_lblBuscarProcessoMouseClicked

	/**
	 * Preview path: ok(true).
	 */
	private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
		ok(true);
	}//GEN-LAST:event_btnVisualizarActionPerformed

	/**
	 * Cancel closes without building a report.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
		fechar();
	}//GEN-LAST:event_btnCancelarActionPerformed

	/**
	 * Print path: ok(false).
	 */
	private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
		ok(false);
	}//GEN-LAST:event_btnImprimirActionPerformed

	/**
	 * F5 hook: closes like Cancel.
	 */
	protected void eventoF5() {
		fechar();
	}

	/**
	 * F6 hook: prints like Imprimir.
	 */
	protected void eventoF6() {
		ok(false);
	}

	/**
	 * Largest of three values; with a=7, b=3, c=9 the a>b branch compares a with c and returns 9,
	 * and ties fall to the later argument, so (5, 5, 3) returns b.
	 */
	private int max(int a, int b, int c) {
		if (a > b)
			if (a > c)
				return a;
			else
				return c;
		else if (b > c)
			return b;
		else
			return c;
	}

	/**
	 * Fits the dialog to the object text: each "<br>"-separated segment of txtObjeto counts as 15
	 * px added to the panel heights, and text with no "<br>" counts as one line.
	 */
	public void centralizar_form() {
		int width, height;
		String[] array;
		int nr_lines;

		array = txtObjeto.getText().split("<br>");
		nr_lines = array.length;

		height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight();
		height += nr_lines * 15;

		// Width starts at the widest of the three panels.
		width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());

		// While the estimate exceeds 620 px, the label is made 100 px wider and reflowed, and
		// height is recomputed from its new line count; for example, panels totalling 415 with 15
		// lines give 640, so one pass runs and the loop exits only once the count drops far
		// enough.
		while (height > 620) {
			width += 100;
			height -= 100;

			txtObjeto.setSize(width, height);
			txtObjeto.forceResized();

			array = txtObjeto.getText().split("<br>");
			nr_lines = array.length;

			height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight();
			height += nr_lines * 15;
		}

		// Past 800 px, the font and character size are shrunk and the width is capped at 800, so
		// the final height is the last estimate computed at the wider width.
		if (width > 800) {
			txtObjeto.setFont(new Font("Monospaced", Font.PLAIN, 10));
			txtObjeto.setCharSize(txtObjeto.getCharSize() - 1.0);
			txtObjeto.forceResized();

			width = 800;
		}

		setSize(width, height);

		// Centers manually from the screen size; a 1280x1024 screen and an 800x600 dialog give
		// x=240, y=212.
		Dimension dimension = getToolkit().getScreenSize();
		int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
		int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
		setLocation(x, y);
	}

	/**
	 * visualizar is passed straight to RptLancesPregao: true from preview (button and F7), false
	 * from print (button and F6).
	 */
	private void ok(Boolean visualizar) {
		// An empty number label means no process has been loaded, so nothing is queried.
		if (txtNProcesso.getText().length() == 0) {
			Util.mensagemErro("Selecione um processo licitatório!");
		} else {
			String qry1;
			String qry2;
			// Values are placed by fixed index: 0-2 are the label texts, 3-6 the committee, 7-8
			// time and date, 9-10 observations, 11 object, 12 modality id and 13 estimated value;
			// moving one changes what arrives at that position.
			String[] param_vet = new String[14];

			param_vet[0] = txtProcesso.getText();
			param_vet[1] = txtModalidade.getText();
			param_vet[2] = txtNProcesso.getText();
			param_vet[3] = presidente;
			param_vet[4] = membro1;
			param_vet[5] = membro2;
			param_vet[6] = membro3;
			param_vet[7] = hr_julgamento;
			param_vet[8] = dt_julgamento;

			param_vet[9] = obs_descricao;
			param_vet[10] = obs_habilitacao;

			param_vet[11] = objeto;
			param_vet[12] = String.valueOf(id_modalidade);
			// The estimated value is sent only for type "5"; the same test picks the report file
			// below, so the two must change together.
			if (tipoObtanix.equals("5"))
				param_vet[13] = vlEstimado;
			else
				param_vet[13] = "";

			// Suppliers that have a quotation row for this process, matched on both supplier and
			// organ; DISTINCT applies to the whole name-and-representative pair, so one name with
			// two representatives yields two rows.
			qry1 = "select distinct(f.nome), f.representante \nfrom fornecedor f \n";
			qry1 += "inner join obtanix_cotacao lc on (f.id_fornecedor = lc.id_fornecedor and f.id_orgao = lc.id_orgao) \n";
			qry1 += "where lc.id_processo = " + Util.quotarStr(id_processo) + "\n";
			qry1 += "and lc.id_modalidade = " + id_modalidade + "\n";
			qry1 += "and lc.id_exercicio = " + Global.exercicio + "\n";
			qry1 += "and lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n";
			qry1 += "order by f.nome";

			// Process items in their ordem sequence; the left join keeps items with no matching
			// material, which then have a null unit.
			qry2 = "select em.unidade, lpi.descricao, lpi.quantidade, lpi.id_processo_item, lpi.ordem \n";
			qry2 += "from obtanix_processo_item lpi \n";
			qry2 += "left join estoque_material em on lpi.id_material = em.id_material\n";
			qry2 += "where lpi.id_processo = " + Util.quotarStr(id_processo) + "\n";
			qry2 += "and lpi.id_modalidade = " + id_modalidade + "\n";
			qry2 += "and lpi.id_exercicio = " + Global.exercicio + "\n";
			qry2 += "and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n";
			qry2 += "order by lpi.ordem ";

			// With rdModelo1 unselected nothing is emitted and the dialog stays open.
			if (rdModelo1.isSelected()) {
				String caminho;
				if (tipoObtanix.equals("5"))
					caminho = "/rpt/lances_pregaoP.jasper";
				else
					caminho = "/rpt/lances_pregao.jasper";

				// The queries travel as SQL text together with the parameters and the report path,
				// and the connection comes from acesso.
				RptLancesPregao rpt = new RptLancesPregao(acesso, visualizar, qry1, qry2, param_vet, caminho);

				try {
					rpt.exibirRelatorio();
				} catch (Exception ex) {
					Util.mensagemErro("Erro ao emitir arquivo");
					ex.printStackTrace();
				}

				fechar();
			}
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ButtonGroup Group;
	private JButton btnCancelar;
	private JButton btnImprimir;
	private JButton btnVisualizar;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel7;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel labTitulo;
	private EddyLinkLabel lblBuscarProcesso;
	private JPanel pnlCorpo;
	private JRadioButton rdModelo1;
	private JRadioButton rdMotorista4;
	private JLabel txtModalidade;
	private JLabel txtNProcesso;
	private EddydataLabel txtObjeto;
	private JLabel txtProcesso;

	// End of variables declaration//GEN-END:variables
	private Acesso acesso;
	/**
	 * Taken from acesso at construction and never replaced.
	 */
	private Connection transacao;
	/**
	 * "" here and -1 below mean no process is loaded; both are reset to these values when the
	 * search returns null.
	 */
	private String id_processo = "";
	private int id_modalidade = -1;
	/**
	 * Report parameters 3 to 10, loaded by preencherLabels; they start empty so ok never copies
	 * null before the first successful load.
	 */
	private String presidente = "";
	private String membro1 = "";
	private String membro2 = "";
	private String membro3 = "";
	private String hr_julgamento = "";
	private String dt_julgamento = "";

	private String obs_descricao = "";
	private String obs_habilitacao = "";

	private String objeto = "";
	/**
	 * Defaults to "" so the equals("5") tests in ok work before any load.
	 */
	private String tipoObtanix = "";

	/**
	 * Null until a type row is read; it is only read in ok when tipoObtanix is "5".
	 */
	private String vlEstimado;

}
