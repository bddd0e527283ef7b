/*
 * Runs the verbal bidding stage of a pregão for one process inside a Swing form, on one JDBC
 * connection with auto-commit off. The constructors call iniciarTela, which loads the process key,
 * the item queue (preencherItens), the first item's bidders (preencherTabela) and the first
 * current bidder (proximoFornecedor). Each confirm or decline first files a savepoint snapshot for
 * the round in mapa_itens (atualizarItemMapa) and then calls salvarLance. salvarLance writes the
 * bid, pops the bidder and then continues, opens the next round through atualizarTabela, or closes
 * the item through final classification, ME/EPP preference and negotiation. Round undo rolls back
 * to the stored savepoints, and failed items stay in memory until fechar writes them.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource.Query;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import obtanix.DlgBuscaProcesso.Processo;
import obtanix.PregaoEncerrarItemPreferencia.Fornecedor;

/**
 * Builds on ModeloCadastro, which holds the obtanix_processo record set up in preencherProcesso.
 * The protected eventoF11 and eventoF12 hooks open the classification and winners dialogs that the
 * footer links also open.
 */
public class PregaoLances extends ModeloCadastro {

	// Estado guardado a cada lance para permitir voltar ou reiniciar a rodada
	public class ControleLance {
		/**
		 * Savepoint set on the shared transacao just before a bid is written; rolling back to it
		 * undoes that bid and every statement run after it on the same connection.
		 */
		public Savepoint sav;
		/**
		 * Round number at the moment of the snapshot, equal to the mapa_itens key the snapshot is
		 * filed under.
		 */
		public int aux_rodada;
		/**
		 * Decline count at snapshot time; atualizarRodadas copies it back into aux_declinaram so
		 * the end-of-item test restarts from the same count.
		 */
		public int aux_declinaram;
		/**
		 * Clone of the queue of bidders still to bid. Vector.clone is shallow, so the FORNECEDOR
		 * objects are shared with the live queue, and a later change to a supplier's proposta
		 * shows in every snapshot that holds it.
		 */
		public Vector vetor_fornecedores;
	}
	/**
	 * Builds three bands. The header title goes at NORTH. CENTER holds the process and item fields
	 * and the scroll pane for the supplier table. SOUTH holds the criterion, the current supplier,
	 * the bid entry row, the action links and the footer buttons. Each link and button forwards to
	 * a handler method of this class. The JTable itself is created later by iniciarTabela and
	 * placed into scrlItem.
	 */
	private void initComponents() {

		pnlTopo = new JPanel();
		jLabel8 = new JLabel();
		jSeparator6 = new JSeparator();
		pnlCentro = new JPanel();
		jLabel3 = new JLabel();
		txtCodigo = new JTextField();
		scrlItem = new JScrollPane();
		txtObjeto = new JTextField();
		jLabel4 = new JLabel();
		txtModalidade = new JTextField();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		lbRodada = new JLabel();
		jScrollPane1 = new JScrollPane();
		lbItem = new JTextPane();
		imgObs = new EddyLinkLabel();
		pnlBaixo = new JPanel();
		jSeparator5 = new JSeparator();
		btnCancelar = new JButton();
		jPanel2 = new JPanel();
		labLink7 = new EddyLinkLabel();
		labLink6 = new EddyLinkLabel();
		lbReiniciarRodada = new EddyLinkLabel();
		lbVoltarRodada = new EddyLinkLabel();
		labLink8 = new EddyLinkLabel();
		labLink9 = new EddyLinkLabel();
		lblOrdemJulgamento = new EddyLinkLabel();
		jPanel1 = new JPanel();
		txtLance = new EddyNumericField();
		lbProposta = new JLabel();
		lbPrecoMinimo = new JLabel();
		lbValorLimite = new JLabel();
		jSeparator2 = new JSeparator();
		jSeparator3 = new JSeparator();
		jSeparator4 = new JSeparator();
		jSeparatorReferencia = new JSeparator();
		lbValorReferencia = new JLabel();
		jLabel11 = new JLabel();
		jLabel13 = new JLabel();
		lbReferencia = new JLabel();
		jSeparator1 = new JSeparator();
		lbCriterio = new JLabel();
		jLabel7 = new JLabel();
		lbFornecedor = new JLabel();
		jLabel9 = new JLabel();
		btnParalisacao = new JButton();
		jLabel15 = new JLabel();
		jLabel14 = new JLabel();
		btnCancelarFracassoItem = new JButton();

		lblClassificacoes = new EddyLinkLabel();

		lblVencedores = new EddyLinkLabel();

		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new BorderLayout());

		pnlTopo.setBackground(new Color(250, 250, 255));
		pnlTopo.setPreferredSize(new Dimension(100, 23));
		jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
		jLabel8.setText("Lances Verbais");

		jSeparator6.setBackground(new Color(238, 238, 238));
		jSeparator6.setForeground(new Color(0, 102, 0));
		GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
		pnlTopo.setLayout(pnlTopoLayout);
		pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlTopoLayout
				.createSequentialGroup().add(jLabel8).addContainerGap(842, Short.MAX_VALUE)).add(jSeparator6,
						GroupLayout.DEFAULT_SIZE, 939, Short.MAX_VALUE));
		pnlTopoLayout
				.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
						.add(pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jSeparator6)));
		add(pnlTopo, BorderLayout.NORTH);

		pnlCentro.setBackground(new Color(250, 250, 255));
		jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel3.setText("Processo:");

		txtCodigo.setEditable(false);
		txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
		txtCodigo.setName("");
		txtCodigo.setPreferredSize(new Dimension(128, 21));

		scrlItem.setBackground(new Color(250, 250, 250));
		txtObjeto.setEditable(false);
		txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12));
		txtObjeto.setName("");
		txtObjeto.setPreferredSize(new Dimension(128, 21));

		jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel4.setText("Modalidade:");
		txtModalidade.setEditable(false);
		txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
		txtModalidade.setName("");
		txtModalidade.setPreferredSize(new Dimension(128, 21));
		jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel5.setText("Item:");

		jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
		jLabel6.setText("Rodada:");
		lbRodada.setFont(new Font("Tahoma", 1, 13));
		lbRodada.setForeground(new Color(102, 0, 0));
		// Placeholder text only; iniciarTela sets 1ª RODADA and every round change rewrites this
		// label with the current round number.
		lbRodada.setText("Item:");
		lbRodada.setName("");

		lbItem.setFont(new Font("Tahoma", 1, 13));
		lbItem.setForeground(new Color(102, 0, 0));
		jScrollPane1.setViewportView(lbItem);

		imgObs.setBackground(new Color(255, 255, 255));
		imgObs.setIcon(new ImageIcon(getClass().getResource("/img/show-list.gif")));
		imgObs.setText("Observa\u00e7\u00e3o Item");
		imgObs.setFont(new Font("Bitstream Vera Sans", 1, 10));
		imgObs.setName("");
		imgObs.setOpaque(false);
		imgObs.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				imgObsMouseClicked(evt);
			}
		});

		GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
		pnlCentro.setLayout(pnlCentroLayout);
		pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlCentroLayout
						.createSequentialGroup().addContainerGap()
						.add(pnlCentroLayout
								.createParallelGroup(GroupLayout.LEADING).add(scrlItem)
								.add(pnlCentroLayout
										.createSequentialGroup()
										.add(pnlCentroLayout
												.createParallelGroup(GroupLayout.TRAILING).add(jLabel5).add(pnlCentroLayout
														.createParallelGroup(GroupLayout.LEADING, false)
														.add(GroupLayout.TRAILING, jLabel3)
														.add(jLabel4, GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.add(jLabel6))
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(pnlCentroLayout
												.createParallelGroup(GroupLayout.LEADING)
												.add(txtModalidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.add(pnlCentroLayout
														.createSequentialGroup().add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
														.add(txtObjeto, GroupLayout.DEFAULT_SIZE, 739, Short.MAX_VALUE))
												.add(pnlCentroLayout
														.createSequentialGroup()
														.add(lbRodada,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.add(18, 18, 18).add(imgObs, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.add(jScrollPane1))))
						.addContainerGap()));
		pnlCentroLayout
				.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
						.add(pnlCentroLayout.createSequentialGroup().addContainerGap()
								.add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3)
										.add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
										.add(txtObjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4)
										.add(txtModalidade, GroupLayout.PREFERRED_SIZE, 21,
												GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
										.add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6)
										.add(lbRodada).add(imgObs, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(scrlItem,
										GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
								.addContainerGap()));
		add(pnlCentro, BorderLayout.CENTER);

		pnlBaixo.setBackground(new Color(250, 250, 255));
		jSeparator5.setBackground(new Color(238, 238, 238));
		jSeparator5.setForeground(new Color(0, 102, 0));
		btnCancelar.setBackground(new Color(204, 204, 204));
		btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("Sair");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		jPanel2.setBackground(new Color(255, 255, 255));
		jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Lances", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
		labLink7.setBackground(new Color(255, 255, 255));
		labLink7.setHorizontalAlignment(SwingConstants.CENTER);
		labLink7.setIcon(new ImageIcon(getClass().getResource("/img/Confirmar.png")));
		labLink7.setText("Confirma Lance");
		labLink7.setFont(new Font("Bitstream Vera Sans", 1, 10));
		labLink7.setName("");
		labLink7.setOpaque(false);
		labLink7.setPreferredSize(new Dimension(138, 28));
		labLink7.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labLink7MouseClicked(evt);
			}
		});

		labLink6.setBackground(new Color(255, 255, 255));
		labLink6.setHorizontalAlignment(SwingConstants.CENTER);
		labLink6.setIcon(new ImageIcon(getClass().getResource("/img/not_ok.gif")));
		labLink6.setText("Declina");
		labLink6.setFont(new Font("Bitstream Vera Sans", 1, 10));
		labLink6.setName("");
		labLink6.setOpaque(false);
		labLink6.setPreferredSize(new Dimension(138, 30));
		labLink6.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labLink6MouseClicked(evt);
			}
		});

		lbReiniciarRodada.setBackground(new Color(255, 255, 255));
		lbReiniciarRodada.setHorizontalAlignment(SwingConstants.CENTER);
		lbReiniciarRodada.setIcon(new ImageIcon(getClass().getResource("/img/Recycle.gif")));
		lbReiniciarRodada.setText("Reiniciar Rodada");
		lbReiniciarRodada.setFont(new Font("Bitstream Vera Sans", 1, 10));
		lbReiniciarRodada.setName("");
		lbReiniciarRodada.setOpaque(false);
		lbReiniciarRodada.setPreferredSize(new Dimension(138, 29));
		lbReiniciarRodada.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				lbReiniciarRodadaMouseClicked(evt);
			}
		});

		lbVoltarRodada.setBackground(new Color(255, 255, 255));
		lbVoltarRodada.setHorizontalAlignment(SwingConstants.CENTER);
		lbVoltarRodada.setIcon(new ImageIcon(getClass().getResource("/img/back-icon.gif")));
		lbVoltarRodada.setText("Voltar Rodada");
		lbVoltarRodada.setFont(new Font("Bitstream Vera Sans", 1, 10));
		lbVoltarRodada.setName("");
		lbVoltarRodada.setOpaque(false);
		lbVoltarRodada.setPreferredSize(new Dimension(138, 30));
		lbVoltarRodada.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				lbVoltarRodadaMouseClicked(evt);
			}
		});

		labLink8.setBackground(new Color(255, 255, 255));
		labLink8.setHorizontalAlignment(SwingConstants.CENTER);
		labLink8.setIcon(new ImageIcon(getClass().getResource("/img/iClassificacao.gif")));
		labLink8.setText("Reclassificar");
		labLink8.setFont(new Font("Bitstream Vera Sans", 1, 10));
		labLink8.setName("");
		labLink8.setOpaque(false);
		labLink8.setPreferredSize(new Dimension(138, 47));
		labLink8.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labLink8MouseClicked(evt);
			}
		});

		labLink9.setBackground(new Color(255, 255, 255));
		labLink9.setHorizontalAlignment(SwingConstants.CENTER);
		labLink9.setIcon(new ImageIcon(getClass().getResource("/img/not_ok.gif")));
		labLink9.setText("Fracassar");
		labLink9.setFont(new Font("Bitstream Vera Sans", 1, 10));
		labLink9.setName("");
		labLink9.setOpaque(false);
		labLink9.setPreferredSize(new Dimension(138, 30));
		labLink9.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labLink9MouseClicked(evt);
			}
		});

		lblOrdemJulgamento.setBackground(new Color(255, 255, 255));
		lblOrdemJulgamento.setHorizontalAlignment(SwingConstants.CENTER);
		lblOrdemJulgamento.setIcon(new ImageIcon(getClass().getResource("/img/log_rotation.gif")));
		lblOrdemJulgamento.setText("Ordem de julgamento");
		lblOrdemJulgamento.setFont(new Font("Bitstream Vera Sans", 1, 10));
		lblOrdemJulgamento.setName("");
		lblOrdemJulgamento.setOpaque(false);
		lblOrdemJulgamento.setPreferredSize(new Dimension(138, 30));
		lblOrdemJulgamento.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				lblOrdemJulgamentoMouseClicked(evt);
			}
		});

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout
				.createSequentialGroup().addContainerGap()
				.add(labLink7, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE).add(11, 11, 11)
				.add(labLink6, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
				.add(18, 18, 18)
				.add(labLink8, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
				.add(18, 18, 18)
				.add(labLink9, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
				.add(18, 18, 18)
				.add(lbReiniciarRodada, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
				.add(32, 32, 32)
				.add(lbVoltarRodada, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
				.add(18, 18, 18)
				.add(lblOrdemJulgamento, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
				.addContainerGap()));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout
				.createSequentialGroup().add(jPanel2Layout
						.createParallelGroup(GroupLayout.BASELINE).add(labLink6, GroupLayout.PREFERRED_SIZE, -1,
								GroupLayout.PREFERRED_SIZE)
						.add(labLink7, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.add(labLink8, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.add(labLink9, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.add(lbReiniciarRodada, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.add(lbVoltarRodada, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.add(lblOrdemJulgamento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel1.setBackground(new Color(250, 250, 255));
		jPanel1.setBorder(new LineBorder(new Color(0, 0, 102), 1, true));
		// Four decimals match the #,##0.0000 pattern used on every value label, so the typed bid
		// and the limit parsed back from lbValorLimite are compared at the same precision.
		txtLance.setDecimalFormat("#,##0.0000");
		txtLance.setFont(new Font("Tahoma", 0, 15));
		txtLance.setMaximumFractionDigits(4);
		txtLance.setName("");

		// These value labels start with placeholder text; proximoFornecedor fills the proposal,
		// lowest price, reference and bid-limit labels for each new bidder.
		lbProposta.setFont(new Font("Bitstream Vera Sans", 1, 15));
		lbProposta.setForeground(new Color(0, 0, 102));
		lbProposta.setHorizontalAlignment(SwingConstants.CENTER);
		lbProposta.setText("Item:");
		lbProposta.setName("");
		lbPrecoMinimo.setFont(new Font("Bitstream Vera Sans", 1, 15));
		lbPrecoMinimo.setForeground(new Color(0, 0, 102));
		lbPrecoMinimo.setHorizontalAlignment(SwingConstants.CENTER);
		lbPrecoMinimo.setText("Item:");
		lbPrecoMinimo.setName("");
		lbValorLimite.setFont(new Font("Bitstream Vera Sans", 1, 15));
		lbValorLimite.setForeground(new Color(0, 0, 102));
		lbValorLimite.setHorizontalAlignment(SwingConstants.CENTER);
		lbValorLimite.setText("Item:");
		lbValorLimite.setName("");
		jSeparator2.setForeground(new Color(0, 51, 102));
		jSeparator2.setOrientation(SwingConstants.VERTICAL);
		jSeparator2.setPreferredSize(new Dimension(60, 20));
		jSeparator3.setForeground(new Color(0, 51, 102));
		jSeparator3.setOrientation(SwingConstants.VERTICAL);
		jSeparator4.setForeground(new Color(0, 51, 102));
		jSeparator4.setOrientation(SwingConstants.VERTICAL);
		jSeparatorReferencia.setForeground(new Color(0, 51, 102));
		jSeparatorReferencia.setOrientation(SwingConstants.VERTICAL);
		jSeparatorReferencia.setMinimumSize(new Dimension(10, 50));
		jSeparatorReferencia.setPreferredSize(new Dimension(71, 11));
		lbValorReferencia.setFont(new Font("Bitstream Vera Sans", 1, 15));
		lbValorReferencia.setForeground(new Color(255, 0, 0));
		lbValorReferencia.setHorizontalAlignment(SwingConstants.CENTER);
		lbValorReferencia.setText("Item:");
		lbValorReferencia.setName("");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout
				.createSequentialGroup()
				.addContainerGap()
				.add(txtLance, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
				.add(jSeparator2, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(lbProposta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jSeparator3, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(lbPrecoMinimo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jSeparatorReferencia, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(lbValorReferencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(lbValorLimite, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jSeparator2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(jSeparator3).add(jSeparator4)
				.add(jSeparatorReferencia, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(jPanel1Layout
								.createSequentialGroup()
								.add(jPanel1Layout
										.createParallelGroup(GroupLayout.LEADING)
										.add(jPanel1Layout
												.createSequentialGroup()
												.add(25, 25, 25)
												.add(txtLance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
										.add(jPanel1Layout
												.createSequentialGroup().addContainerGap()
												.add(lbValorReferencia, GroupLayout.PREFERRED_SIZE, 39,
														GroupLayout.PREFERRED_SIZE)))
								.add(0, 0, Short.MAX_VALUE))
						.add(jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.add(jPanel1Layout
										.createParallelGroup(GroupLayout.LEADING)
										.add(lbProposta, GroupLayout.PREFERRED_SIZE, 39,
												GroupLayout.PREFERRED_SIZE)
										.add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout
												.createSequentialGroup().add(0, 0, Short.MAX_VALUE)
												.add(jPanel1Layout
														.createParallelGroup(GroupLayout.LEADING)
														.add(org.jdesktop.layout.GroupLayout.TRAILING, lbPrecoMinimo,
																GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
														.add(org.jdesktop.layout.GroupLayout.TRAILING, lbValorLimite,
																GroupLayout.PREFERRED_SIZE, 39,
																GroupLayout.PREFERRED_SIZE))))))
				.addContainerGap()));
		jLabel11.setFont(new Font("Bitstream Vera Sans", 1, 14));
		jLabel11.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel11.setText("Valor da Proposta:");
		jLabel13.setFont(new Font("Bitstream Vera Sans", 1, 14));
		jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel13.setText("Menor Pre\u00E7o:");
		lbReferencia.setFont(new Font("Bitstream Vera Sans", 1, 14));
		lbReferencia.setHorizontalAlignment(SwingConstants.RIGHT);
		lbReferencia.setText("Valor de Refer\u00EAncia:");
		lbCriterio.setFont(new Font("Bitstream Vera Sans", 0, 10));
		lbCriterio.setHorizontalAlignment(SwingConstants.CENTER);
		lbCriterio.setText("ITEM");
		jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 14));
		jLabel7.setText("FORNECEDOR:");
		lbFornecedor.setFont(new Font("Bitstream Vera Sans", 1, 14));
		lbFornecedor.setForeground(new Color(0, 0, 102));
		lbFornecedor.setText("Item:");
		lbFornecedor.setName("");

		jLabel9.setFont(new Font("Bitstream Vera Sans", 1, 10));
		jLabel9.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel9.setText("Crit\u00E9rio de Julgamento");
		btnParalisacao.setBackground(new Color(204, 204, 204));
		btnParalisacao.setFont(new Font("Bitstream Vera Sans", 0, 11));
		btnParalisacao.setMnemonic('C');
		btnParalisacao.setText("Paralisa\u00E7\u00E3o de Sess\u00E3o");
		btnParalisacao.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnParalisacaoActionPerformed(evt);
			}
		});

		jLabel15.setFont(new Font("Bitstream Vera Sans", 1, 14));
		jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel15.setText("Lance M\u00EDnimo:");
		jLabel14.setFont(new Font("Bitstream Vera Sans", 1, 14));
		jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel14.setText("Valor do Lance:");
		// Hidden by iniciarTela and shown again whenever an entry is added to
		// lista_itens_fracassados; hidden once more when the last entry is reverted.
		btnCancelarFracassoItem.setText("Estornar Itens Fracassados");
		btnCancelarFracassoItem.setHorizontalTextPosition(JButton.CENTER);
		btnCancelarFracassoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelarFracassoItemActionPerformed(evt);
			}
		});

		lblClassificacoes.setBackground(new Color(250, 250, 255));
		// Mouse route to the same dialog the F11 key opens through eventoF11; the F12 label
		// mirrors eventoF12 in the same way.
		lblClassificacoes.setText("F11 - Classifica\u00E7\u00F5es");
		lblClassificacoes.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				lblClassificacoesMouseClicked(evt);
			}
		});

		lblVencedores.setBackground(new Color(250, 250, 255));
		lblVencedores.setText("F12 - Vencedores");
		lblVencedores.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				lblVencedoresMouseClicked(evt);
			}
		});

		GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
		pnlBaixo.setLayout(pnlBaixoLayout);
		pnlBaixoLayout
				.setHorizontalGroup(pnlBaixoLayout
						.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout
								.createSequentialGroup().addContainerGap()
								.add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
										.add(pnlBaixoLayout.createSequentialGroup().add(jLabel7).addPreferredGap(LayoutStyle.RELATED)
												.add(lbFornecedor).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout
												.createSequentialGroup()
												.add(pnlBaixoLayout
														.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
														.add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.add(org.jdesktop.layout.GroupLayout.LEADING, pnlBaixoLayout
																.createSequentialGroup().add(jLabel14, GroupLayout.PREFERRED_SIZE, 153,
																		GroupLayout.PREFERRED_SIZE)
																.add(55, 55, 55)
																.add(jLabel11, GroupLayout.DEFAULT_SIZE, 150,
																		Short.MAX_VALUE)
																.add(34, 34, 34)
																.add(jLabel13, GroupLayout.DEFAULT_SIZE, 118,
																		Short.MAX_VALUE)
																.add(48, 48, 48).add(lbReferencia).add(38, 38, 38)
																.add(jLabel15, GroupLayout.DEFAULT_SIZE, 123,
																		Short.MAX_VALUE)
																.add(47, 47, 47))
														.add(org.jdesktop.layout.GroupLayout.LEADING, jPanel2,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
												.add(20, 20, 20))
										.add(pnlBaixoLayout
												.createSequentialGroup()
												.add(btnParalisacao)
												.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
												.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(lblClassificacoes, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.UNRELATED)
												.add(lblVencedores, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(31, 31, 31)
												.add(btnCancelarFracassoItem)
												.addContainerGap())))
						.add(pnlBaixoLayout.createSequentialGroup().add(pnlBaixoLayout
								.createParallelGroup(GroupLayout.LEADING).add(jSeparator5)
								.add(jSeparator1)
								.add(org.jdesktop.layout.GroupLayout.TRAILING,
										pnlBaixoLayout.createSequentialGroup().add(0, 0, Short.MAX_VALUE)
												.add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
														.add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel9,
																GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE)
														.add(org.jdesktop.layout.GroupLayout.TRAILING, lbCriterio,
																GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
		pnlBaixoLayout
				.setVerticalGroup(pnlBaixoLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(pnlBaixoLayout.createSequentialGroup().add(jLabel9)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lbCriterio)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7)
										.add(lbFornecedor))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pnlBaixoLayout
										.createParallelGroup(GroupLayout.BASELINE).add(jLabel11).add(jLabel13)
										.add(jLabel15).add(lbReferencia).add(jLabel14))
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(pnlBaixoLayout
										.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar)
										.add(btnParalisacao).add(btnCancelarFracassoItem)
										.add(lblClassificacoes, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.add(lblVencedores, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));
		add(pnlBaixo, BorderLayout.SOUTH);
	}

	/**
	 * Passing 1 makes atualizarRodadas step aux_rodada back one round before restoring that
	 * round's first snapshot.
	 */
	private void lbVoltarRodadaMouseClicked(MouseEvent evt) {
		atualizarRodadas(1);
	}

	/**
	 * Passing 0 keeps aux_rodada and restores the first snapshot of the current round, undoing
	 * every bid made in it.
	 */
	private void lbReiniciarRodadaMouseClicked(MouseEvent evt) {
		atualizarRodadas(0);
	}

	/**
	 * Validates the typed bid against the displayed limit, asks for confirmation, then snapshots
	 * and saves it. vl_permitido is parsed from the lbValorLimite text, so it carries the
	 * four-decimal rounding of the display rather than lance_permitido itself.
	 */
	private void labLink7MouseClicked(MouseEvent evt) {
		try {
			double vl_permitido = Util.parseBrStrToDouble(lbValorLimite.getText().replace("R$", "").trim());
			double valor;
			// valor is the current bidder's standing proposal in the same form the field uses: a
			// total (unit × quantity) when the item is judged on its total, otherwise a unit
			// value.
			if (item_atual.julgar_total) {
				valor = fornecedor_atual.proposta * item_atual.quantidade;
			} else {
				valor = fornecedor_atual.proposta;
			}
			if (!txtLance.getText().trim().isEmpty()) {
				// Expense processes must not go above the limit, and a tolerance of 0.0001 is
				// added before comparing. Receita processes must not go below it. Both checks
				// apply only when the table has more than one row and more than one bidder is
				// queued or more than one row is ATIVO.
				if (!processo.IsPregaoReceita() && txtLance.getDoubleValue() > Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_permitido + 0.0001))
						&& eddyModel.getRowCount() != 1 && (vetor_fornecedores.size() > 1 || fornecedoresAtivos() > 1)) {
					Util.mensagemAlerta("O valor do lance deve, necessariamente, ser menor ou igual ao lance mínimo");
					return;
				} else if (processo.IsPregaoReceita()
						&& txtLance.getDoubleValue() < Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_permitido))
						&& eddyModel.getRowCount() != 1 && (vetor_fornecedores.size() > 1 || fornecedoresAtivos() > 1)) {
					Util.mensagemAlerta("O valor do lance deve, necessariamente, ser maior ou igual ao lance mínimo");
					return;
				} else if (!processo.IsPregaoReceita() && vetor_fornecedores.size() == 1 && txtLance.getDoubleValue() > valor) {
					Util.mensagemAlerta("O valor do lance deve, necessariamente, ser menor ou igual ao lance mínimo");
					return;
				} else if (processo.IsPregaoReceita() && vetor_fornecedores.size() == 1 && txtLance.getDoubleValue() < valor) {
					Util.mensagemAlerta("O valor do lance deve, necessariamente, ser maior ou igual ao lance mínimo");
					return;
				} 
				// The confirmation dialog's resultado is read right after setVisible returns.
				// atualizarItemMapa runs before salvarLance so that the savepoint precedes the
				// INSERT and a round undo removes this bid.
				PregaoConfirmaLance prg = new PregaoConfirmaLance(acesso, item_atual.nome, fornecedor_atual.nome, txtLance.getDoubleValue(),
						!item_atual.julgar_total, item_atual.quantidade, processo);
				prg.setLocationRelativeTo(null);
				prg.setVisible(true);
				if (prg.resultado) {
					atualizarItemMapa();
					salvarLance(false, false);
				}
			} else {
				Util.mensagemErro("Preencha o valor do lance!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, including a rejected bid or an exception. The field is refilled with
		// lance_permitido, which is the limit proximoFornecedor computed for whoever is now the
		// current bidder.
		txtLance.setValue(lance_permitido);
		txtLance.requestFocus();
	}

	/**
	 * A decline is stored as a lance with STATUS 0 at the bidder's own current proposal. That way
	 * the table keeps its last value. The field is filled first because salvarLance reads the
	 * amount from txtLance.
	 */
	private void labLink6MouseClicked(MouseEvent evt) {
		String[] opcoes = { "SIM", "NÃO" };

		if (JOptionPane.showOptionDialog(this, "O fornecedor está declinando. Confirma operação?", "Confirmação", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
			// Example: unit proposal 12.00, quantity 5, judged on total: the field gets 60.00, and
			// salvarLance divides it back to a unit value of 12.00.
			if (item_atual.julgar_total) {
				txtLance.setValue(fornecedor_atual.proposta * item_atual.quantidade);
			} else {
				txtLance.setValue(fornecedor_atual.proposta);
			}
			atualizarItemMapa();
			salvarLance(true, false);
			// Cleared after the save, unlike the confirm path, which refills the field with the
			// limit for the next bidder.
			txtLance.setText("");
			txtLance.requestFocus();
		}
	}

	private void formFocusGained(FocusEvent evt) {
	}

	/**
	 * Sair rolls back everything not yet committed on the shared transacao, including the current
	 * item's bids and all savepoints, and then closes with resultado false.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {
		String[] opcoes = { "SIM", "NÃO" };
		if (JOptionPane.showOptionDialog(this, "Os lances para o item atual serão perdidos. Confirma operação?", 
				"Confirmacao", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
			try {
				transacao.rollback();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Util.mensagemAlerta("Licitação incompleta!");
			// fechar runs salvarItensFracassados after the rollback, so items failed in this
			// session are still inserted and committed.
			fechar(false);
		}
	}

	/**
	 * Opens the reclassify/disregard dialog on the same transacao and bidder queue. Its callback
	 * reloads the item from OBTANIX_COTACAO, which also resets the round to 1 through
	 * preencherTabela, and then picks the next bidder.
	 */
	private void labLink8MouseClicked(MouseEvent evt) {
		PregaoReclassificarDesconsiderarFornecedor pr = new PregaoReclassificarDesconsiderarFornecedor(acesso, transacao, valorChavePrimaria,
				lbItem.getText(), item_atual.id_item, processo, vetor_fornecedores, new Callback() {
					public void acao() {
						preencherTabela();
						proximoFornecedor();
					}
				});
		pr.setLocationRelativeTo(null);
		pr.setVisible(true);
	}

	/**
	 * Marks the current item as failed. The values it replaces are remembered in an
	 * ItemFracassado, so btnCancelarFracassoItem can write them back later.
	 */
	private void labLink9MouseClicked(MouseEvent evt) {
		if (!Util.confirmado("Deseja realmente considerar esse item como Fracassado?")) {
			return;
		}
		String id_processo = processo.getId_processo();
		int id_modalidade = processo.getId_modalidade();
		String id_orgao = Util.quotarStr(Global.Orgao.id);
		try {
			// ORDER BY HORA DESC makes the most recent quotation row supply the remembered
			// CLASSIFICACAO and VENCEDOR; only that first row is read.
			String sql = "SELECT CLASSIFICACAO, VENCEDOR, HORA FROM OBTANIX_COTACAO " + "WHERE ID_PROCESSO = " + id_processo + " AND ID_MODALIDADE = "
					+ id_modalidade + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_PROCESSO_ITEM = "
					+ item_atual.id_item + " ORDER BY HORA DESC ";

			ResultSet rs = transacao.createStatement().executeQuery(sql);
			if (rs.next()) {
				int classificacao = rs.getInt("CLASSIFICACAO");
				int vencedor = rs.getInt("VENCEDOR");
				lista_itens_fracassados.add(
						new ItemFracassado(id_processo, id_modalidade, id_orgao, Global.exercicio, classificacao, vencedor, item_atual));

				btnCancelarFracassoItem.setVisible(true);

				// Every quotation of the item goes to CLASSIFICACAO 5000, which preencherTabela
				// shows as NÃO SELECIONADO and, without Global.exibirTodos, filters out.
				sql = "UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = 5000, VENCEDOR = 0 " + "\nwhere ID_PROCESSO = " + id_processo + "\nand ID_MODALIDADE = "
						+ id_modalidade + "\nand ID_ORGAO = " + id_orgao + "\nand ID_EXERCICIO = " + Global.exercicio + "\nand ID_PROCESSO_ITEM = "
						+ item_atual.id_item;
				// The update runs on the connection returned by acesso.getConexao and is committed
				// there, not through transacao and its savepoints.
				Connection c = acesso.getConexao();
				Statement s = c.createStatement();
				s.executeUpdate(sql);
				s.close();
				c.commit();
				c.close();

				// The failed item is still at index 0 of vetor_itens, so proximoItem reloads it.
				// With all its quotations at 5000, preencherTabela queues no bidder in either
				// exibirTodos mode, numero_fornecedores becomes 0, and proximoFornecedor's empty
				// branch marks the item, removes it and loads the next.
				proximoItem();
				preencherTabela();
				proximoFornecedor();
			} else {
				Util.mensagemErro("Erro ao atualizar lista de itens fracassados");
			}
		} catch (Exception e) {
			Util.mensagemErro("Erro ao fracassar item");
			e.printStackTrace();
		}
	}

	/**
	 * The callback given to DlgParalisacao rolls back the shared transacao and closes with
	 * resultado false; until the dialog invokes it, the session carries on unchanged.
	 */
	private void btnParalisacaoActionPerformed(ActionEvent evt) {
		if (Util.confirmado("Deseja realmente paralisar a sessão?")) {
			DlgParalisacao dlg = new DlgParalisacao(acesso, processo.getId_processo(), processo.getId_modalidade(), new Callback() {
				public void acao() {
					try {
						transacao.rollback();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Util.mensagemAlerta("Licitação paralisada!");
					fechar(false);
				}
			});
			dlg.setLocationRelativeTo(null);
			dlg.setVisible(true);
		}
	}

	private void imgObsMouseClicked(MouseEvent evt) {
		// The note dialog works on the shared transacao for the current item's id.
		DlgObservacaoItem obs = new DlgObservacaoItem(null, true, acesso, transacao, item_atual.id_item);
		obs.setLocationRelativeTo(null);
		obs.setVisible(true);
	}

	/**
	 * Reverts a failed item chosen in DlgCancelarFracassoItem. The stored classification and
	 * winner are written back to OBTANIX_COTACAO. The item's pregão flags are nulled, and a
	 * matching OBTANIX_COTACAO_FRACASSADO row is flagged ESTORNADO 'S'. The item then joins the
	 * reverted list that is judged after the normal queue.
	 */
	private void btnCancelarFracassoItemActionPerformed(ActionEvent evt) {
		DlgCancelarFracassoItem dlg = new DlgCancelarFracassoItem(getCallback(), lista_itens_fracassados);
		dlg.setTitle("Reveter Item Fracassado");
		dlg.setSize(600, 350);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		int index_remover = 0;
		if (dlg.reverter) {
			ItemFracassado item_a_reverter = null;

			// Keeps the last list entry whose process id and item id match the dialog's selection;
			// index_remover stays 0 when nothing matches, but the null check below stops that
			// case.
			for (int i = 0; i < lista_itens_fracassados.size(); i++) {
				if (lista_itens_fracassados.get(i).id_processo == dlg.getId_processo_selecionado()
						&& lista_itens_fracassados.get(i).item_atual.id_item == dlg.getId_item_selecionado()) {
					item_a_reverter = (ItemFracassado) lista_itens_fracassados.get(i);
					index_remover = i;
				}
			}
			if (item_a_reverter != null) {
				try {
					String sql = "UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = " + item_a_reverter.classificacao + ", VENCEDOR = " + item_a_reverter.vencedor
							+ " WHERE ID_PROCESSO = " + item_a_reverter.id_processo + " AND ID_MODALIDADE = " + item_a_reverter.id_modalidade
							+ " AND ID_ORGAO = " + item_a_reverter.id_orgao + " AND ID_EXERCICIO = " + item_a_reverter.id_exercicio + " AND ID_PROCESSO_ITEM = "
							+ item_a_reverter.item_atual.id_item;

					Connection c = acesso.getConexao();
					Statement s = c.createStatement();
					s.executeUpdate(sql);
					s.close();
					c.commit();
					c.close();
					c = acesso.getConexao();
					sql = "UPDATE OBTANIX_PROCESSO_ITEM SET PREGAO_NEGOCIADO = null, PREGAO_STATUS = null WHERE ID_PROCESSO_ITEM = "
							+ item_a_reverter.item_atual.id_item;
					s = c.createStatement();
					s.executeUpdate(sql);
					s.close();
					sql = "SELECT ID_PROCESSO_ITEM FROM OBTANIX_COTACAO_FRACASSADO WHERE ESTORNADO IS NULL OR ESTORNADO = 'N' AND ID_PROCESSO_ITEM = "
							+ item_a_reverter.item_atual.id_item;
					c = acesso.getConexao();
					s = c.createStatement();

					ResultSet rs = s.executeQuery(sql);
					if (rs.next()) {
						sql = "UPDATE OBTANIX_COTACAO_FRACASSADO SET ESTORNADO = 'S' WHERE ID_PROCESSO_ITEM = " + item_a_reverter.item_atual.id_item;
						s.executeUpdate(sql);
					}

					c.commit();
					s.close();
					c.close();

					// The reverted item goes to the back of the judging order: proximoItem only
					// takes from lista_itens_fracassados_estornados once vetor_itens is empty,
					// which the message below announces.
					lista_itens_fracassados_estornados.add(item_a_reverter.item_atual);

					lista_itens_fracassados.remove(index_remover);
					if (lista_itens_fracassados.isEmpty()) {
						btnCancelarFracassoItem.setVisible(false);
					}
					if (vetor_itens.size() > 0) {
						Util.mensagemInformacao("Registro estornado com sucesso!\nOs Itens restaurados serão julgados no final");
					}
					// An empty supplier table means no item is currently being judged, so the
					// cycle is restarted to load the next item or the reverted one.
					if (eddyModel.getRowCount() == 0) {
						proximoItem();
						preencherTabela();
						proximoFornecedor();
					}
				} catch (Exception ex) {
					Util.mensagemErro("Erro ao tentar estornar o item fracassado");
					ex.printStackTrace();
				}
			} else {
				Util.mensagemErro("Ocorreu um erro, o item a ser estornado não foi encontrado");
			}
		}
	}

	/**
	 * Lets the user reorder the remaining items in DlgOrdemItensPregao. Work on the current item
	 * is undone to the first snapshot of the current round before the new order replaces
	 * vetor_itens. The first item of the new order is then loaded, and proximoItem clears
	 * mapa_itens.
	 */
	private void lblOrdemJulgamentoMouseClicked(MouseEvent evt) {
		if (vetor_itens.size() > 1) {
			DlgOrdemItensPregao dlg = new DlgOrdemItensPregao(getCallback(), vetor_itens);
			dlg.setTitle("Ordem dos itens");
			dlg.setSize(680, 350);
			dlg.setLocationRelativeTo(null);
			dlg.setVisible(true);
			if (dlg.confirma_ordem) {
				try {
					if (mapa_itens.size() > 0) {
						// Only the current round's first snapshot is used, so bids from earlier
						// rounds of this item stay on transacao; without an entry for this round
						// the lookup throws and the catch reports the error.
						ControleLance controle_lance = ((ControleLance) mapa_itens.get(aux_rodada).get(0));
						transacao.rollback(controle_lance.sav);
					}
					vetor_itens = dlg.vetor_retorno;
					proximoItem();
					preencherTabela();
					proximoFornecedor();
				} catch (Exception ex) {
					Util.mensagemErro("Erro ao estornar ações realizadas");
					ex.printStackTrace();
				}
			}
		} else {
			Util.mensagemInformacao("Existe apenas 1 item a ser julgado");
		}
	}

	private void lblClassificacoesMouseClicked(MouseEvent evt) {
		exibirClassificacoes();
	}

	private void lblVencedoresMouseClicked(MouseEvent evt) {
		exibirVencedores();
	}

	/**
	 * Items still to judge, in judging order. proximoItem loads index 0 without removing it. The
	 * item is removed when it finishes: in proximoFornecedor's empty branch, in abrirNegociacoes,
	 * or after an unsuccessful final classification.
	 */
	private Vector vetor_itens = new Vector();
	/**
	 * Queue of bidders still to bid in the current round, used from the end: proximoFornecedor
	 * reads the last element and salvarLance removes it. Filled in CLASSIFICACAO order, so the
	 * highest classification number bids first.
	 */
	private Vector vetor_fornecedores = new Vector();
	/**
	 * Items failed in this session, kept in memory until fechar inserts them into
	 * OBTANIX_COTACAO_FRACASSADO; also handed to DlgCancelarFracassoItem for reversal.
	 */
	public List<ItemFracassado> lista_itens_fracassados = new Vector<ItemFracassado>();
	/**
	 * Items whose failure was reverted; proximoItem takes them from index 0 once vetor_itens is
	 * empty.
	 */
	private final Vector lista_itens_fracassados_estornados = new Vector();
	/**
	 * Current round, starting at 1; it is both the key into mapa_itens and the RODADA value
	 * written with each bid.
	 */
	private int aux_rodada = 1;
	/**
	 * Best unit price so far: set from the first table row on load and from each accepted bid's
	 * unit value afterwards.
	 */
	private Double preco_minimo = 0d;
	/**
	 * Declines counted for the current item; when it reaches numero_fornecedores − 1 the item's
	 * bidding ends.
	 */
	private int aux_declinaram = 0;
	/**
	 * Size of vetor_fornecedores at the end of preencherTabela. atualizarTabela leaves it
	 * unchanged, so the end test compares against the item's original bidder count. Zero makes
	 * proximoFornecedor close the item.
	 */
	private int numero_fornecedores = 0;
	/**
	 * Process key in the order preencherProcesso defines; also handed to the classification,
	 * negotiation and winners panels.
	 */
	private String[] valorChavePrimaria;
	public boolean resultado;
	/**
	 * Current bidder, the last queued element when proximoFornecedor ran; it is the same object as
	 * the queued one, so changes to it show in the queue.
	 */
	private FORNECEDOR fornecedor_atual;
	/**
	 * ME/EPP supplier picked in the preference dialog, passed to the negotiation panel when
	 * abrirNegociacoes runs with preference on.
	 */
	private FORNECEDOR fornecedor_vencedor_epp;
	/**
	 * Item being judged; inside proximoItem's unification step it still refers to the item that
	 * has just finished.
	 */
	private PregaoItem item_atual;
	private boolean retomada;
	/**
	 * Per-round history of ControleLance snapshots keyed by round; element 0 of each vector is the
	 * state before that round's first bid. proximoItem clears it because the savepoints belong to
	 * one item.
	 */
	private final HashMap<Integer, Vector> mapa_itens = new HashMap<Integer, Vector>();
	/**
	 * Base for the bid limit: the best unit price, or unit price × quantity for criteria 1, 3 and
	 * 5.
	 */
	private double lance_minimo_calculo;
	private double preco_referencia;
	private Row linhaEdicao;
	/**
	 * Limit last shown in lbValorLimite; labLink7MouseClicked refills txtLance with it after each
	 * attempt.
	 */
	private double lance_permitido;
	/**
	 * True from proximoItem until proximoFornecedor computes the item's first limit; only that
	 * first computation clamps a negative expense limit to zero.
	 */
	private boolean iniciando = true;
	private boolean currentSupplierDec = false;
	/**
	 * Phase filter. At 0, item queries skip the phase condition and the bid INSERT omits FASE. The
	 * proponent joins still compare LP.FASE with this value.
	 */
	private int fase;
	public boolean exibe_preco_referencia;
	/**
	 * Set when proximoItem loads an item from the reverted list; abrirNegociacoes checks it when
	 * vetor_itens is empty.
	 */
	public boolean julgando_estornado = false;
	/**
	 * Bound by preencherProcesso to the process's ARREDONDAR_DECIMAIS column; the value S turns on
	 * rounding of reference prices to the decimal count of the item's reduction.
	 */
	private CampoValor arredondar_decimais = new CampoValor();
	/**
	 * Set when proximoItem concludes the process, so abrirNegociacoes does not reload a table for
	 * a form that has already closed.
	 */
	private boolean obtanix_terminada = false;
	private JTable tblItem;
	private EddyTableModel eddyModel;
	private JButton btnCancelar;
	private JButton btnCancelarFracassoItem;
	private JButton btnParalisacao;
	public EddyLinkLabel imgObs;
	private JLabel jLabel11;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JSeparator jSeparator4;
	private JSeparator jSeparator5;
	private JSeparator jSeparator6;
	private JSeparator jSeparatorReferencia;
	public EddyLinkLabel labLink6;
	public EddyLinkLabel labLink7;
	public EddyLinkLabel labLink8;
	public EddyLinkLabel labLink9;
	private JLabel lbCriterio;
	private JLabel lbFornecedor;
	private JTextPane lbItem;
	private JLabel lbPrecoMinimo;
	private JLabel lbProposta;
	private JLabel lbReferencia;
	public EddyLinkLabel lbReiniciarRodada;
	private JLabel lbRodada;
	private JLabel lbValorLimite;
	private JLabel lbValorReferencia;
	public EddyLinkLabel lbVoltarRodada;
	private EddyLinkLabel lblClassificacoes;
	public EddyLinkLabel lblOrdemJulgamento;
	private EddyLinkLabel lblVencedores;
	private JPanel pnlBaixo;
	private JPanel pnlCentro;
	private JPanel pnlTopo;
	private JScrollPane scrlItem;
	private JTextField txtCodigo;
	private EddyNumericField txtLance;
	private JTextField txtModalidade;
	private JTextField txtObjeto;

	/**
	 * Invoked by fechar after the base form closes; also passed to the failed-item and item-order
	 * dialogs.
	 */
	private Callback callback;
	private Acesso acesso;
	/**
	 * Built in preencherProcesso. IsPregaoReceita inverts every bid comparison and percentage
	 * formula; isTaxa switches captions and hides the total column.
	 */
	private Processo processo;
	/**
	 * Connection shared by the whole session with auto-commit off; every round savepoint is set on
	 * it, and each commit here makes all pending bids permanent.
	 */
	private Connection transacao;

	/**
	 * Bidder record for the session, shared between the queue, the snapshots and fornecedor_atual.
	 */
	public class FORNECEDOR {
		public int id_fornecedor;
		public String nome;
		/**
		 * Unit value, not total, of the supplier's latest offer; salvarLance overwrites it with
		 * each bid's unit value.
		 */
		public double proposta;
		public boolean declinou;
		public boolean epp_me;
		public String valor_unitario;
		public String valor_total;
		public String porcentagem;
		public String estado_atual;
		public String marca;

		public FORNECEDOR() {

		}

		/**
		 * Copies only id, name and proposal from the preference dialog's supplier, which is all
		 * abrirNegociacoes passes on.
		 */
		public FORNECEDOR(Fornecedor fornecedor) {
			this.id_fornecedor = fornecedor.id_fornecedor;
			this.nome = fornecedor.nome;
			this.proposta = fornecedor.proposta;
		}

		public FORNECEDOR(int id_fornecedor, String nome, double proposta, boolean declinou) {
			this.id_fornecedor = id_fornecedor;
			this.nome = nome;
			this.proposta = proposta;
			this.declinou = declinou;

		}
	}

	/**
	 * Restores a round. 1 steps back one round, 0 restarts the current one, and -1 is
	 * salvarLance's call after an unfinished final classification; -1 acts like 0 without asking.
	 * Example: in round 3 with 1, aux_rodada becomes 2 and the round-2 snapshot is restored. The
	 * round-2 entry is dropped, the table is rebuilt from round-1 bids, and the label reads 2ª
	 * RODADA.
	 */
	private void atualizarRodadas(int voltar_rodada) {
		String pergunta = "Reiniciar rodada?";
		if (voltar_rodada == 1) {
			pergunta = "Voltar rodada?";
		}
		String[] opcoes = { "SIM", "NÃO" };
		// The -1 test short-circuits so no dialog appears; OK_OPTION is 0, the index of SIM in
		// opcoes.
		if (voltar_rodada == -1
				|| (JOptionPane.showOptionDialog(this, pergunta, "Confirmacao", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0])
						== JOptionPane.OK_OPTION)) {
			try {
				if (voltar_rodada == -1) {
					voltar_rodada = 0;
				}
				aux_rodada -= voltar_rodada;
				// With no snapshot for this round, get returns null and the call on it throws; the
				// catch reports that the round is at its start or that the first round cannot be
				// undone.
				ControleLance controle_lance = ((ControleLance) mapa_itens.get(aux_rodada).get(0));
				aux_declinaram = new Integer(controle_lance.aux_declinaram);
				vetor_fornecedores = (Vector) controle_lance.vetor_fornecedores.clone();
				try {
					transacao.rollback(controle_lance.sav);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dropping the entry leaves the restored round with an empty history; the next bid
				// creates it again through atualizarItemMapa.
				mapa_itens.remove(aux_rodada);
				// After round 1, aux_rodada is lowered for the duration of atualizarTabela, which
				// reads the previous round's STATUS 1 bids through RODADA = aux_rodada. Those bids
				// are the starting point of the redone round. Round 1 is rebuilt from the original
				// quotations instead.
				if (aux_rodada > 1) {
					aux_rodada--;
					atualizarTabela();
					proximoFornecedor();
					lbVoltarRodada.setEnabled(true);
					aux_rodada++;
				} else {
					preencherTabela();
					proximoFornecedor();
					lbVoltarRodada.setEnabled(false);
				}
				lbRodada.setText(aux_rodada + "ª RODADA");
			} catch (Exception e) {
				String mensagem = "Rodada encontra-se no início. Impossível reiniciar!";
				if (voltar_rodada == 1) {
					mensagem = "Primeira rodada. Impossível voltar!";
				}
				Util.mensagemAlerta(mensagem);
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * This constructor leaves fase at 0, so no phase filter applies to item queries.
	 */
	public PregaoLances(Acesso acesso, Connection transacao, String[] valorChavePrimaria, boolean retomada, boolean exibe_preco_referencia) {
		super(acesso);
		iniciarTela(acesso, transacao, valorChavePrimaria, retomada, exibe_preco_referencia);

	}

	public PregaoLances(Acesso acesso, Connection transacao, String[] valorChavePrimaria, boolean retomada, int fase, boolean exibe_preco_referencia) {
		super(acesso);
		this.fase = fase;
		iniciarTela(acesso, transacao, valorChavePrimaria, retomada, exibe_preco_referencia);
	}

	/**
	 * Order matters. The components must exist before exibeValorReferencia touches labels, and
	 * processo must exist before iniciarTabela reads isTaxa. The table must exist before
	 * iniciarCadastro fills it.
	 */
	private void iniciarTela(Acesso acesso, Connection transacao, String[] valorChavePrimaria, boolean retomada, boolean exibe_preco_referencia) {
		this.acesso = acesso;
		this.transacao = transacao;
		this.valorChavePrimaria = valorChavePrimaria;
		this.retomada = retomada;
		try {
			// Savepoints and the session-wide rollback need auto-commit off; a failure to switch
			// it is ignored.
			transacao.setAutoCommit(false);
		} catch (Exception e) {
		}
		initComponents();
		exibeValorReferencia(exibe_preco_referencia);
		preencherProcesso(valorChavePrimaria);
		iniciarTabela();
		iniciarCadastro();
		// For taxa processes the lowest-price caption becomes a rate caption: highest rate for
		// receita, lowest otherwise.
		if (processo.isTaxa()) {
			if (processo.IsPregaoReceita()) {
				jLabel13.setText("Maior Taxa:");
			} else {
				jLabel13.setText("Menor Taxa:");
			}
		}
		lbRodada.setText("1ª RODADA");
		btnCancelarFracassoItem.setVisible(false);
	}

	private void exibeValorReferencia(boolean exibir) {
		exibe_preco_referencia = exibir;
		lbValorReferencia.setVisible(exibir);
		lbReferencia.setVisible(exibir);
		jSeparatorReferencia.setVisible(exibir);
	}

	/**
	 * Takes the snapshot that a round undo returns to: a savepoint on transacao plus copies of the
	 * round, the decline count and the queue. For the first snapshot of a round the key is absent,
	 * get returns null, add throws, and the inner catch creates and files a new vector.
	 */
	private void atualizarItemMapa() {
		try {
			ControleLance controle_lance = new ControleLance();
			controle_lance.sav = transacao.setSavepoint();
			controle_lance.aux_rodada = new Integer(aux_rodada);
			controle_lance.aux_declinaram = new Integer(aux_declinaram);
			controle_lance.vetor_fornecedores = (Vector) vetor_fornecedores.clone();

			try {
				Vector aux_vet = (Vector) mapa_itens.get(aux_rodada);
				aux_vet.add(controle_lance);
			} catch (Exception e) {
				Vector aux_vet = new Vector();
				aux_vet.add(controle_lance);
				mapa_itens.put(aux_rodada, aux_vet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one PregaoItem per already-classified item of the process that has a quotation not at
	 * 10000. Items are ordered by the quotations' ORDEM_LANCES, or else CLASSIFICACAO. Then
	 * proximoItem loads the first one.
	 */
	private void preencherItens() {
		String sql = "SELECT DISTINCT P.ID_PROCESSO_ITEM, P.DESCRICAO, P.REDUCAO, P.CRITERIO, \n" + "          P.QUANTIDADE, P.ORDEM, P.ID_MATERIAL \n"
				+ "FROM OBTANIX_PROCESSO_ITEM P \n" + "    INNER JOIN OBTANIX_COTACAO C ON C.ID_PROCESSO_ITEM = P.ID_PROCESSO_ITEM \n"
				+ "        AND C.ID_ORGAO = P.ID_ORGAO \n" + "        AND C.ID_EXERCICIO = P.ID_EXERCICIO \n" + "        AND C.ID_MODALIDADE = P.ID_MODALIDADE \n"
				+ "        AND C.ID_PROCESSO = P.ID_PROCESSO \n" + "WHERE P.ID_PROCESSO = " + processo.getId_processo() + "\n"
				+ "    AND P.ID_MODALIDADE = " + processo.getId_modalidade() + "\n" + "    AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "    AND P.ID_EXERCICIO = " + Global.exercicio + "\n" + "    AND P.JA_CLASSIFICADO = 1 \n" + "    AND C.CLASSIFICACAO <> 10000 \n";
		// When resuming a session, items that already have a PREGAO_STATUS are left out.
		if (retomada) {
			sql += "    AND P.PREGAO_STATUS IS NULL \n";
		}
		if (fase != 0) {
			sql += "    AND P.FASE = " + fase + "\n";
		}
		sql += "ORDER BY COALESCE(C.ORDEM_LANCES, C.CLASSIFICACAO)";
		try {
			ResultSet rs = transacao.createStatement().executeQuery(sql);
			while (rs.next()) {
				int criterio = rs.getInt(4);
				// Criteria 4 and 5 keep REDUCAO as a percentage of the estimate, converted here to
				// an amount: average estimate × (quantity for 5, else 1) × REDUCAO / 100. Example:
				// estimate 20.00, criterion 5, quantity 10, REDUCAO 2 gives 4.00. Other criteria
				// keep REDUCAO unchanged.
				double reducao = (criterio != 4 && criterio != 5) ? rs.getDouble(3)
						: getVlItemEstimativa(rs.getInt(1), rs.getString("ID_MATERIAL")) * (criterio == 5 ? rs.getDouble(5) : 1) * (rs.getDouble(3) / 100);
				PregaoItem I = new PregaoItem(rs.getInt(1), rs.getString(2), reducao, criterio, rs.getDouble(5), rs.getInt(6), true, rs.getString(7));
				vetor_itens.add(I);
			}
			rs.getStatement().close();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
		proximoItem();
	}

	/**
	 * Average of the item's positive estimate prices. Example: prices 10, 0 and 14 sum to 24 with
	 * count 2, giving 12. Returns 0 when nothing positive is found.
	 */
	private double getVlItemEstimativa(int id_processo_item, String id_material) {
		int count = 0;
		double total = 0;

		String sql = "SELECT PRECO_UNITARIO \n"
				+ "FROM OBTANIX_ESTIMATIVA \n"
				+ "WHERE ID_PROCESSO_ITEM =" + id_processo_item;
		Query qry = acesso.newQuery(sql);

		while (qry.next()) {
			total += qry.getDouble("PRECO_UNITARIO");
			if (qry.getDouble("PRECO_UNITARIO") > 0) {
				count++;
			}
		}

		// Fallback when the item's estimates sum to zero and it has a material: one positive
		// estimate from any item with the same material, organ, year and modality.
		if ((total == 0) && (id_material != null)) {
			sql = "SELECT FIRST 1 XE.PRECO_UNITARIO \n"
					+ "FROM OBTANIX_ESTIMATIVA XE \n"
					+ "    INNER JOIN OBTANIX_PROCESSO_ITEM IE ON IE.ID_PROCESSO_ITEM = XE.ID_PROCESSO_ITEM \n"
					+ "WHERE IE.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
					+ "    AND XE.PRECO_UNITARIO IS NOT NULL \n"
					+ "    AND XE.PRECO_UNITARIO > 0 \n"
					+ "    AND IE.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
					+ "    AND IE.ID_EXERCICIO = " + Global.exercicio + "\n"
					+ "    AND IE.ID_MODALIDADE = " + processo.getId_modalidade();
			qry = acesso.newQuery(sql);

			while (qry.next()) {
				total += qry.getDouble("PRECO_UNITARIO");
				if (qry.getDouble("PRECO_UNITARIO") > 0) {
					count++;
				}
			}
		}

		return count > 0 ? total / count : 0;
	}

	/**
	 * Loads vetor_itens index 0 as the current item; callers remove the finished item beforehand.
	 * With vetor_itens empty it takes the first reverted item. When both are empty, get(0) throws
	 * and the catch concludes the process.
	 */
	private void proximoItem() {
		iniciando = true;
		// Snapshots and savepoints belong to the previous item; clearing them keeps a round undo
		// from reaching back into a finished item.
		mapa_itens.clear();
		try {
			if (vetor_itens.size() > 0) {
				// Runs before item_atual is reassigned, so the just-finished item is the source.
				// When Global.unificarJulgamento is on, a queued item with the same material, or
				// the same description when there is no material, can receive its results.
				if (Global.unificarJulgamento) {
					PregaoItem itemAUnificar = itemAUnificar();
					if (itemAUnificar != null && Util.confirmado("Deseja unificar o julgamento do item?")) {
						unificarJulgamentoItem(itemAUnificar);
					}
				}
				item_atual = (PregaoItem) vetor_itens.get(0);
			} else {
				// The reverted item is taken off its list as it is loaded.
				item_atual = (PregaoItem) lista_itens_fracassados_estornados.get(0);
				julgando_estornado = true;
				lista_itens_fracassados_estornados.removeElementAt(0);
			}
			lbItem.setText(item_atual.ordem + " - " + item_atual.nome);
			// Criteria 0, 2 and 4 show the per-unit caption and the rest the global one;
			// proximoFornecedor later tests this caption's length to choose unit or
			// quantity-multiplied display.
			if (item_atual.criterio == 0 || item_atual.criterio == 2 || item_atual.criterio == 4) {
				lbCriterio.setText("Menor Preço Unitário do Item");
			} else {
				lbCriterio.setText("Menor Preço Global do Item");
			}
			lbVoltarRodada.setEnabled(false);
		} catch (Exception e) {
			// Sem itens restantes: conclui o processo
			String sql = "select pregao_status, ID_PROCESSO_ITEM \n" + "from obtanix_processo_item P \n" + "where P.ID_PROCESSO = " + processo.getId_processo()
					+ "\nand P.ID_MODALIDADE = " + processo.getId_modalidade() + "\nand P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
					+ "\nand P.ID_EXERCICIO = " + Global.exercicio;
			if (fase != 0) {
				sql += "\nand P.FASE = " + fase;
			}
			try {
				ResultSet qry = transacao.createStatement().executeQuery(sql);
				while (qry.next()) {
					if (qry.getInt(1) != 2) {
						Util.mensagemAlerta("Existem itens pendentes no processo!");
						qry.getStatement().close();
						qry.close();
						fechar(false);
						return;
					} else {
						// An item with no quotation at VENCEDOR 2 gets that value on the quotation
						// of the supplier from its STATUS 3 negotiation row; the following commit
						// covers these updates and all pending work on transacao.
						sql = "SELECT * FROM OBTANIX_COTACAO LC \n" + "WHERE VENCEDOR = 2 \n" + "AND ID_PROCESSO_ITEM = " + qry.getInt(2);
						ResultSet qry2 = transacao.createStatement().executeQuery(sql);
						if (!qry2.next()) {
							qry2.getStatement().close();
							qry2.close();
							sql = "SELECT LPN.VALOR_UNITARIO, LPN.ID_FORNECEDOR \n" + "FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
									+ "INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM AND LC.ID_FORNECEDOR = LPN.ID_FORNECEDOR\n"
									+ "WHERE LPN.STATUS = 3 \n" + "AND LPN.ID_PROCESSO_ITEM = " + qry.getInt("ID_PROCESSO_ITEM");
							qry2 = transacao.createStatement().executeQuery(sql);
							qry2.next();
							sql = "UPDATE OBTANIX_COTACAO SET \n" + "VENCEDOR = 2\n" + "WHERE ID_PROCESSO_ITEM = " + qry.getInt("ID_PROCESSO_ITEM")
									+ "\nAND ID_FORNECEDOR = " + qry2.getInt("ID_FORNECEDOR");

							PreparedStatement ps = transacao.prepareStatement(sql);
							ps.executeUpdate();
						}
					}
				}
				transacao.commit();
				qry.getStatement().close();
				qry.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				Util.mensagemErro("Erro ao concluir a licitação");
				fechar(false);
				return;
			}
			Util.mensagemInformacao("Licitação terminada com sucesso!");
			// Set before fechar so abrirNegociacoes, which may be the caller, skips reloading the
			// table afterwards.
			obtanix_terminada = true;
			fechar(true);
		}
	}
	
	/**
	 * Copies the finished item's results onto itemAUnificar. Its lance rows are copied, its STATUS
	 * 3 negotiation is duplicated, the target's status is set, and the process VL_LICITADO is
	 * recomputed. A failed source fails the target too. The target is then removed from the queue.
	 * Returns false when skipped or when a step failed.
	 */
	private boolean unificarJulgamentoItem(PregaoItem itemAUnificar) {	
		boolean temFornecedorNaoSelecionadoCotaReservada = false;
		
		// The table still holds the finished item's rows here; any NÃO SELECIONADO COTA RESERVADA
		// row skips the whole unification.
		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			if (Util.extrairStr(eddyModel.getRow(i).getCell(5).getData()).equals("NÃO SELECIONADO COTA RESERVADA")) 	temFornecedorNaoSelecionadoCotaReservada = true;
		}
		
		if (!temFornecedorNaoSelecionadoCotaReservada) {

			SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");
			String sql;

			sql = "SELECT DISTINCT ID_PREGAO_LANCE, ID_PROCESSO_ITEM, \n"
					+ "ID_FORNECEDOR, DATA, HORA, RODADA, STATUS, FASE, VALOR_UNITARIO \n"
					+ "FROM OBTANIX_PREGAO_LANCE \n"
					+ "WHERE ID_PROCESSO_ITEM = " + item_atual.id_item + "\n"
					+ " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

			Query qry = acesso.newQuery(sql);

			while (qry.next()) {
				// Each id is MAX + 1 read on transacao after the previous insert ran on it, so
				// consecutive copies get increasing ids.
				int id_pregao_lance = getIdPregaoLance();

				sql = "INSERT INTO OBTANIX_PREGAO_LANCE (ID_PREGAO_LANCE, ID_PROCESSO_ITEM, ID_FORNECEDOR, \n"
						+ "ID_ORGAO, DATA, HORA, VALOR_TOTAL, VALOR_UNITARIO, RODADA, STATUS)\n"
						+ "VALUES (" + id_pregao_lance + ", " + itemAUnificar.id_item + ", " + qry.getInt("ID_FORNECEDOR") + ", "
						+ Util.quotarStr(Global.Orgao.id) + ", " + Util.parseSqlDate(new Date()) + ", "
						+ Util.quotarStr(d.format(new Date())) + ", " + (qry.getDouble("VALOR_UNITARIO") * itemAUnificar.quantidade) + ", "
						+ qry.getDouble("VALOR_UNITARIO") + ", " + qry.getInt("RODADA") + ", " + qry.getInt("STATUS") + ")";

				try {
					Statement s = transacao.createStatement();
					s.executeUpdate(sql);
					s.close();
				} catch (Exception ex) {
					Util.mensagemErro("Erro ao salvar unificar item");
					ex.printStackTrace();
					temFornecedorNaoSelecionadoCotaReservada = true;
				}
			}

			boolean teve_negociacao = false;
			sql = "SELECT ID_FORNECEDOR, VALOR_UNITARIO, VALOR_TOTAL, \n"
					+ "FASE, MOTIVO_INABILITACAO, VALOR_MERCADO, DIREITO_PREFERENCIA \n"
					+ "FROM OBTANIX_PREGAO_NEGOCIACAO \n"
					+ "WHERE ID_PROCESSO_ITEM = " + item_atual.id_item + "\n"
					+ "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
					+ "    AND STATUS = 3";

			qry = acesso.newQuery(sql);

			// Only the first STATUS 3 negotiation row of the source is copied; without one the
			// method warns and reports failure, and the lance rows already copied remain on
			// transacao.
			if (qry.next()) {

				teve_negociacao = true;
				sql = "SELECT MAX(ID_NEGOCIACAO) FROM OBTANIX_PREGAO_NEGOCIACAO";

				int id_negociacao = 0;

				Query qry_id_negociacao = acesso.newQuery(sql);
				qry_id_negociacao.next();

				id_negociacao = qry_id_negociacao.getInt(1) + 1;

				sql = "INSERT INTO OBTANIX_PREGAO_NEGOCIACAO (ID_NEGOCIACAO, \n"
						+ "ID_FORNECEDOR, ID_ORGAO, ID_PROCESSO_ITEM, DATA, HORA, \n"
						+ "VALOR_UNITARIO, VALOR_TOTAL, FASE, STATUS, MOTIVO_INABILITACAO, \n"
						+ "VALOR_MERCADO, DIREITO_PREFERENCIA) VALUES ( \n"
						+ id_negociacao + ", \n"
						+ qry.getInt("ID_FORNECEDOR") + ", \n"
						+ Util.quotarStr(Global.Orgao.id) + ", \n"
						+ itemAUnificar.id_item + ", \n"
						+ Util.parseSqlDate(new Date()) + ", \n"
						+ Util.quotarStr(d.format(new Date())) + ", \n"
						+ qry.getDouble("VALOR_UNITARIO") + ", \n"
						+ (qry.getDouble("VALOR_UNITARIO") * itemAUnificar.quantidade) + ", \n"
						+ qry.getInt("FASE") + ", \n"
						+ "3, \n"
						+ Util.quotarStr(qry.getString("MOTIVO_INABILITACAO")) + ", \n"
						+ Util.quotarStr(qry.getString("VALOR_MERCADO")) + ", \n"
						+ Util.quotarStr(qry.getString("DIREITO_PREFERENCIA")) + ")";

				try {
					Statement s = transacao.createStatement();
					s.executeUpdate(sql);
					s.close();

					sql = "UPDATE OBTANIX_PROCESSO_ITEM LPI\n"
							+ "SET LPI.PREGAO_STATUS = 2, \n"
							+ "LPI.PREGAO_NEGOCIADO = 'S' \n"
							+ "WHERE LPI.ID_PROCESSO_ITEM = " + itemAUnificar.id_item;
					s = transacao.createStatement();
					s.executeUpdate(sql);
					s.close();

					// VL_LICITADO becomes the sum of VALOR_TOTAL over STATUS 3 negotiations of
					// every item in the process.
					sql = "SELECT COALESCE(SUM(LPN.VALOR_TOTAL), 0) \n"
							+ "FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
							+ "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
							+ "WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
							+ "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
							+ "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
							+ "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
							+ "    AND LPN.STATUS = 3";

					Query qry_sum_vl_licitado = acesso.newQuery(sql);
					qry_sum_vl_licitado.next();

					double vl_licitado = qry_sum_vl_licitado.getDouble(1);

					sql = "UPDATE OBTANIX_PROCESSO LP SET VL_LICITADO = " + vl_licitado + "\n"
							+ "WHERE LP.ID_PROCESSO = " + processo.getId_processo() + "\n"
							+ "    AND LP.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
							+ "    AND LP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
							+ "    AND LP.ID_EXERCICIO = " + Global.exercicio;

					s = transacao.createStatement();
					s.executeUpdate(sql);
					s.close();
				} catch (Exception ex) {
					Util.mensagemErro("Erro ao salvar unificar item");
					ex.printStackTrace();
					temFornecedorNaoSelecionadoCotaReservada = true;
				}
			} else {
				Util.mensagemAlerta("Negociação do item não foi encontrada.");
				temFornecedorNaoSelecionadoCotaReservada = true;
			}

			// The source counts as failed if it is in this session's list or has an unreverted
			// 5000 row in OBTANIX_COTACAO_FRACASSADO. The target is then failed the same way
			// labLink9 does it, with VENCEDOR 1 remembered when a negotiation was copied.
			boolean fracassar = false;
			for (int i = 0; i < lista_itens_fracassados.size(); i++) {
				if (lista_itens_fracassados.get(i).item_atual.id_item == item_atual.id_item) {
					fracassar = true;
				}
			}
			
			sql = "SELECT VENCEDOR \n"
					+ "FROM OBTANIX_COTACAO_FRACASSADO\n"
					+ "WHERE ID_PROCESSO = " + processo.getId_processo() + "\n"
					+ "and ID_PROCESSO_ITEM = " + item_atual.id_item + "\n"
					+ "AND CLASSIFICACAO = 5000\n"
					+ "AND ESTORNADO = 'N'";

			qry = acesso.newQuery(sql);
			int vencedor = 0;
			if (qry.next()) {
				vencedor = qry.getInt("VENCEDOR");
				fracassar = true;
			}

			if (fracassar) {
				if (teve_negociacao) {
					vencedor = 1;
				}
				
				lista_itens_fracassados.add(new ItemFracassado(processo.getId_processo(), processo.getId_modalidade(),
						Util.quotarStr(Global.Orgao.id), Global.exercicio, 5000, vencedor, itemAUnificar));

				btnCancelarFracassoItem.setVisible(true);

				sql = "UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = 5000, VENCEDOR = 0 " + "\nwhere ID_PROCESSO = " + processo.getId_processo() + "\nand ID_MODALIDADE = "
						+ processo.getId_modalidade() + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand ID_EXERCICIO = " + Global.exercicio
						+ "\nand ID_PROCESSO_ITEM = " + itemAUnificar.id_item;
				Connection c = acesso.getConexao();
				try {
					Statement s = c.createStatement();
					s.executeUpdate(sql);
					s.close();
					c.commit();
					c.close();
				} catch (SQLException ex) {
					Logger.getLogger(PregaoLances.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

			// Uses the same material-or-description rule as itemAUnificar and removes the last
			// matching queued item, so the unified item is not judged separately.
			int indice = -1;
			for (int i = 0; i < vetor_itens.size(); i++) {
				PregaoItem item_vetor = (PregaoItem) vetor_itens.get(i);
				if ((item_atual.id_material != null && item_atual.id_material.equals(item_vetor.id_material))
						|| ((item_atual.id_material == null && item_atual.nome.equals(item_vetor.nome))
						&& item_atual.id_item != item_vetor.id_item)) {
					indice = i;
				}
			}
			vetor_itens.removeElementAt(indice);
		}

		return !temFornecedorNaoSelecionadoCotaReservada;
	}

	/**
	 * Returns the first queued item that has the current item's material id. When the current item
	 * has no material, it returns the first with the same description and a different id.
	 * Otherwise it returns null, and also when nothing has been judged yet.
	 */
	private PregaoItem itemAUnificar() {
		if (item_atual != null) {
			for (int i = 0; i < vetor_itens.size(); i++) {
				PregaoItem item_vetor = (PregaoItem) vetor_itens.get(i);
				if ((item_atual.id_material != null && item_atual.id_material.equals(item_vetor.id_material))
						|| ((item_atual.id_material == null && item_atual.nome.equals(item_vetor.nome)) && item_atual.id_item != item_vetor.id_item)) {
					return item_vetor;
				}
			}
		}
		return null;
	}

	/**
	 * Makes the last queued bidder current and refreshes the labels and the bid limit. With
	 * numero_fornecedores 0 it closes the item instead: PREGAO_STATUS 1 and PREGAO_NEGOCIADO 'S'
	 * are committed, the item is removed, and the next one is loaded.
	 */
	private void proximoFornecedor() {
		if (numero_fornecedores > 0) {
			fornecedor_atual = (FORNECEDOR) vetor_fornecedores.get(vetor_fornecedores.size() - 1);
			lbFornecedor.setText(fornecedor_atual.nome);
			if (!currentSupplierDec) {
				Double reducao;
				// Criteria 0, 1 and 4 use the reduction as an amount, and 5 keeps the amount
				// preencherItens computed. Criteria 2 and 3 treat it as a percentage of the best
				// price, 3 also times quantity. Example: REDUCAO 1 and preco_minimo 50.00 give
				// 0.50 for criterion 2, or 5.00 for criterion 3 with quantity 10.
				if (item_atual.criterio == 0 || item_atual.criterio == 1 || item_atual.criterio == 4) {
					reducao = item_atual.reducao;
				} else {
					reducao = item_atual.reducao * (item_atual.criterio == 5 ? 1 : (item_atual.criterio == 3 ? item_atual.quantidade : 1) * 0.01 * preco_minimo);
				}
				if (exibe_preco_referencia) {

					// With ARREDONDAR_DECIMAIS S, half a unit of the last kept place is added and
					// truncarValor receives the decimal count of the reduction's string form: 2,
					// 3, or otherwise 4. Example: a reduction with two decimals turns 12.3456 into
					// truncarValor(12.3506, 2).
					if ("S".equals(arredondar_decimais.getValor())) {
						String reduc = Util.extrairStr(item_atual.reducao);
						reduc = reduc.substring(reduc.lastIndexOf(".") + 1, reduc.length());

						switch (reduc.length()) {
							case 2:
								preco_referencia = Util.truncarValor((preco_referencia + 0.00500), 2);
								if (!processo.isTaxa()) {
									lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.00", Double.valueOf(preco_referencia)));
								} else {
									lbValorReferencia.setText("" + Util.formatarDecimal("#,##0.00", preco_referencia));
								}
								break;
							case 3:
								preco_referencia = Util.truncarValor((preco_referencia + 0.00050), 3);
								if (!processo.isTaxa()) {
									lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.000", Double.valueOf(preco_referencia)));
								} else {
									lbValorReferencia.setText("" + Util.formatarDecimal("#,##0.000", preco_referencia));
								}
								break;
							default:
								preco_referencia = Util.truncarValor((preco_referencia + 0.00005), 4);
								if (!processo.isTaxa()) {
									lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(preco_referencia)));
								} else {
									lbValorReferencia.setText("" + Util.formatarDecimal("#,##0.0000", preco_referencia));
								}
								break;
						}
					} else {
						if (!processo.isTaxa()) {
							lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(preco_referencia)));
						} else {
							lbValorReferencia.setText("" + Util.formatarDecimal("#,##0.0000", preco_referencia));
						}
					}
				}
				// Menor Preço Unitário do Item has 28 characters and Menor Preço Global do Item
				// has 26, so this branch shows unit values and the other multiplies them by
				// quantity.
				if (lbCriterio.getText().length() > 26) {
					if (!processo.isTaxa()) {
						lbProposta.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(fornecedor_atual.proposta)));
						lbPrecoMinimo.setText("R$ " + Util.formatarDecimal("#,##0.0000", preco_minimo));
					} else {
						lbProposta.setText(Util.formatarDecimal("#,##0.0000", fornecedor_atual.proposta));
						lbPrecoMinimo.setText(Util.formatarDecimal("#,##0.0000", preco_minimo));
					}

				} else {
					if (!processo.isTaxa()) {
						lbProposta.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(fornecedor_atual.proposta * item_atual.quantidade)));
						lbPrecoMinimo.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(preco_minimo * item_atual.quantidade)));
					} else {
						lbProposta.setText(Util.formatarDecimal("#,##0.0000", (fornecedor_atual.proposta * item_atual.quantidade)));
						lbPrecoMinimo.setText(Util.formatarDecimal("#,##0.0000", (preco_minimo * item_atual.quantidade)));
					}

				}

				// The percentage maths for criteria 4 and 5 can leave many decimals; counting
				// digits after the point and keeping at most 4 aligns the reduction with the
				// display. Example: 4.123456 has 6 decimals and goes to truncarValor with 4.
				if (item_atual.criterio == 4 || item_atual.criterio == 5) {
					String[] partes = String.valueOf(reducao).split("\\.");
					int casas_decimais = partes.length > 1 ? partes[1].length() : 0;
					reducao = casas_decimais > 4 ? Util.truncarValor(reducao, 4) : reducao;
				}

				// Example for expense: lance_minimo_calculo 100.00 and reduction 0.50 give a limit
				// of 99.50; for receita the reduction is added, giving 100.50.
				double lance_minimo = (processo.IsPregaoReceita() ? (lance_minimo_calculo + reducao) : (lance_minimo_calculo - reducao));

				// Only the item's first computation clamps a negative expense limit to 0 and
				// clears iniciando; later bidders get the raw value.
				if (iniciando) {
					if (!processo.IsPregaoReceita() && ((lance_minimo_calculo - reducao) < 0)) {
						if (!processo.isTaxa()) {
							lbValorLimite.setText("R$ " + Util.formatarDecimal("#,##0.0000", Integer.valueOf(0)));
						} else {
							lbValorLimite.setText(Util.formatarDecimal("#,##0.0000", 0));
						}

						lance_permitido = 0;
					} else {
						if (!processo.isTaxa()) {
							lbValorLimite.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(lance_minimo)));
						} else {
							lbValorLimite.setText(Util.formatarDecimal("#,##0.0000", lance_minimo));
						}
						lance_permitido = lance_minimo;
					}
					iniciando = false;
				} else {
					if (!processo.isTaxa()) {
						lbValorLimite.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(lance_minimo)));
					} else {
						lbValorLimite.setText(Util.formatarDecimal("#,##0.0000", lance_minimo));
					}
					lance_permitido = lance_minimo;
				}
			}
		} else {
			// Reached when the item loaded with no bidder. The status update is committed together
			// with everything pending on transacao. The chain proximoItem, preencherTabela,
			// proximoFornecedor then repeats through items until one has bidders.
			try {
				Statement s = transacao.createStatement();
				if (item_atual != null) {
					String sql = "UPDATE OBTANIX_PROCESSO_ITEM SET PREGAO_NEGOCIADO = 'S', PREGAO_STATUS = 1 WHERE ID_PROCESSO_ITEM = " + item_atual.id_item;
					s.executeUpdate(sql);
					s.close();
					transacao.commit();
				}
			} catch (Exception e) {
				Util.mensagemErro("Erro ao atualizar status do item no pregão");
				e.printStackTrace();
			}
			if (!vetor_itens.isEmpty()) {
				vetor_itens.removeElementAt(0);
				currentSupplierDec = false;
				proximoItem();
				preencherTabela();
				proximoFornecedor();
			}
		}
	}

	/**
	 * Shows code, object and modality id joined with its name, then starts the judging chain: item
	 * queue, the first item's table, the first bidder.
	 */
	private void exibirProcesso(Processo processo) {
		String sql = "select P.ID_PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME "
				+ "\nfrom OBTANIX_PROCESSO P "
				+ "\ninner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE "
				+ "\nwhere P.ID_PROCESSO = " + processo.getId_processo() + "\nand P.ID_MODALIDADE = " + processo.getId_modalidade();
		try {
			ResultSet rs = transacao.createStatement().executeQuery(sql);
			if (rs.next()) {
				txtCodigo.setText(rs.getString(1));
				txtObjeto.setText(rs.getString(2));
				txtModalidade.setText(rs.getString(3));
			}
			rs.getStatement().close();
			rs.close();
			preencherItens();
			preencherTabela();
			proximoFornecedor();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sets up the base form on obtanix_processo with a four-part key in the order id_processo,
	 * id_modalidade, id_exercicio, id_orgao. valorChavePrimaria must follow that order, since
	 * getValor()[0] and [1] are read back as process id and modality.
	 */
	private void preencherProcesso(String[] valorChavePrimaria) {
		super.setTabela("obtanix_processo");
		super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
		super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
		super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
		super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
		super.setValor(valorChavePrimaria);
		super.addContainer(pnlCentro);
		// Registered before preencherCampos so the column's value is loaded with the record and
		// read later by the rounding code.
		arredondar_decimais = super.addCampoInterno("ARREDONDAR_DECIMAIS", Types.VARCHAR, null);
		super.preencherCampos(true);

		processo = new Processo();
		processo.setId_modalidade(Integer.parseInt(getValor()[1]));
		processo.setId_processo(getValor()[0]);
		// Both flags are read through transacao and must be set before iniciarTabela and the bid
		// logic use isTaxa and IsPregaoReceita.
		processo.setIsPregaoReceita(transacao);
		processo.setTaxa(transacao);
	}

	private void iniciarCadastro() {
		exibirProcesso(processo);
		verificaArredondamentoDecimais();
	}

	/**
	 * Runs once after the first item is loaded and rounds the displayed reference by the same
	 * decimal rule proximoFornecedor uses, when ARREDONDAR_DECIMAIS is S and the label is visible.
	 */
	private void verificaArredondamentoDecimais() {
		if (valorChavePrimaria != null && valorChavePrimaria.length > 0) {
			try {
				if ("S".equals(arredondar_decimais.getValor())) {
					if (lbValorReferencia.isVisible()) {
						// Parses the Brazilian-formatted label: R$ 1.234,5678 loses the currency
						// and thousands dots and becomes 1234.5678.
						double valor_referencia = Util.extrairDouble(lbValorReferencia.getText().replace("R$", "").replace(".", "").replace(",", "."));
						String reduc = Util.extrairStr(item_atual.reducao);
						reduc = reduc.substring(reduc.lastIndexOf(".") + 1, reduc.length());

						switch (reduc.length()) {
							case 2:
								valor_referencia = Util.truncarValor((valor_referencia + 0.00500), 2);
								if (!processo.isTaxa()) {
									lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.00", Double.valueOf(valor_referencia)));
								} else {
									lbValorReferencia.setText("" + Util.formatarDecimal("#,##0.00", valor_referencia));
								}
								break;
							case 3:
								valor_referencia = Util.truncarValor((valor_referencia + 0.00050), 3);
								if (!processo.isTaxa()) {
									lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.000", Double.valueOf(valor_referencia)));
								} else {
									lbValorReferencia.setText("" + Util.formatarDecimal("#,##0.000", valor_referencia));
								}
								break;
							default:
								valor_referencia = Util.truncarValor((valor_referencia + 0.00005), 4);
								if (!processo.isTaxa()) {
									lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.0000", Double.valueOf(valor_referencia)));
								} else {
									lbValorReferencia.setText("" + Util.formatarDecimal("#,##0.0000", valor_referencia));
								}
								break;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Util.mensagemErro("Erro ao verificar arredondamento dos decimais");
			}
		}
	}

	/**
	 * Failed items are flushed before the form closes and before the callback runs; their commits
	 * also commit any pending work on transacao.
	 */
	public void fechar(boolean resultado) {
		salvarItensFracassados();
		this.resultado = resultado;
		super.fechar();
		if (getCallback() != null) {
			getCallback().acao();
		}
	}

	/**
	 * One insert and commit per entry with ESTORNADO 'N'. Afterwards the list is replaced by an
	 * empty one, so a second fechar inserts nothing. An exception stops the loop and leaves the
	 * list unchanged.
	 */
	public void salvarItensFracassados() {
		try {
			if (lista_itens_fracassados.size() > 0) {
				String sql = "";
				for (int i = 0; i < lista_itens_fracassados.size(); i++) {
					ItemFracassado item = (ItemFracassado) lista_itens_fracassados.get(i);
					sql = "INSERT INTO OBTANIX_COTACAO_FRACASSADO(CLASSIFICACAO, ID_PROCESSO, ID_PROCESSO_ITEM, VENCEDOR, ORDEM, DESCRICAO, ESTORNADO) VALUES("
							+ item.classificacao + "," + item.id_processo + "," + item.item_atual.id_item + "," + item.vencedor + "," + item.item_atual.ordem + ","
							+ Util.quotarStr(item.item_atual.nome) + "," + "'N')";
					Statement s = transacao.createStatement();
					s.executeUpdate(sql);
					transacao.commit();
					s.close();
				}
				lista_itens_fracassados = new Vector<ItemFracassado>();
			}
		} catch (Exception ex) {
			Util.mensagemErro("Erro ao salvar itens fracassados para estorno");
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads item_atual from OBTANIX_COTACAO in CLASSIFICACAO order and resets round state.
	 * Without Global.exibirTodos only rows under 5000 are read and each is queued. With it every
	 * row is shown, but only rows under 100 are queued.
	 */
	private void preencherTabela() {
		// Callers rely on this reset to begin a new item, or round 1 of the same item, from a
		// clean queue and decline count.
		vetor_fornecedores.removeAllElements();
		eddyModel.clearRows();
		aux_declinaram = 0;
		aux_rodada = 1;
		lbRodada.setText("1ª RODADA");
		txtLance.setText("");

		String inner = "";
		String referencia = "\n";
		// With no item loaded the id is 0, which no quotation has, so the table comes out empty.
		int id_item = ((item_atual != null) ? item_atual.id_item : 0);

		// Reference columns are joined in only when the reference is displayed; otherwise
		// referencia is just a line break.
		if (exibe_preco_referencia) {
			inner = "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
					+ "      AND I.ID_ORGAO = LC.ID_ORGAO \n"
					+ "      AND I.ID_EXERCICIO = LC.ID_EXERCICIO \n";
			referencia = ", I.REFERENCIA, I.REDUCAO \n";
		}

		String sql = "SELECT DISTINCT F.NOME, LC.VL_UNITARIO, LC.QUANTIDADE, \n" + "F.ID_FORNECEDOR, LC.MARCA, LP.EPP_ME, LC.CLASSIFICACAO, LC.ID_PROCESSO_ITEM"
				+ referencia + ""
				+ "FROM OBTANIX_COTACAO LC \n" + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
				+ "    INNER JOIN OBTANIX_PROPONENTE LP ON LP.ID_FORNECEDOR = F.ID_FORNECEDOR \n" + "        AND LP.ID_ORGAO = F.ID_ORGAO \n"
				+ "        AND LP.ID_PROCESSO = LC.ID_PROCESSO \n" + "        AND LP.ID_MODALIDADE = LC.ID_MODALIDADE \n" + "        AND LP.ID_EXERCICIO = LC.ID_EXERCICIO \n"
				+ "        AND LP.FASE = " + fase + "\n" + inner + "WHERE LC.ID_ORGAO = F.ID_ORGAO \n" + "    AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
				+ "    AND LC.ID_PROCESSO = " + processo.getId_processo() + "\n" + "    AND LC.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
				+ "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
				+ "    AND LC.ID_PROCESSO_ITEM = " + id_item + "\n" + (Global.exibirTodos ? "" : "    AND LC.CLASSIFICACAO < 5000 \n") + "ORDER BY LC.CLASSIFICACAO";
		int id_material = getIdMaterial(id_item);

		try {
			ResultSet rs = transacao.createStatement().executeQuery(sql);
			double valor_minimo = 0;
			while (rs.next()) {
				int id_fornecedor = rs.getInt("ID_FORNECEDOR");
				Row r = eddyModel.addRow();
				r.setCellData(0, rs.getString("NOME"));
				r.setCellData(1, Util.formatarDecimal("#,##0.0000", rs.getDouble("VL_UNITARIO")));
				r.setCellData(2, rs.getString("MARCA"));
				// The first row fixes the base. lance_minimo_calculo is its unit price, times
				// QUANTIDADE for criteria 1, 3 and 5, and preco_minimo is truncarValor(price +
				// 0.00005, 4). A zero first price leaves valor_minimo 0, so the next row becomes
				// the base.
				if (valor_minimo == 0) {
					r.setCellData(3, 0);
					valor_minimo = rs.getDouble("VL_UNITARIO");
					lance_minimo_calculo = (item_atual.criterio == 1 || item_atual.criterio == 3 || item_atual.criterio == 5)
							? (rs.getDouble("VL_UNITARIO") * rs.getDouble("QUANTIDADE")) : (rs.getDouble("VL_UNITARIO"));
					preco_minimo = Util.truncarValor((valor_minimo + (double)0.00005), 4);
				} else {
					// Example: base 10.00 and a row at 12.50 show 25% for expense; receita does
					// not subtract 100 and shows 125%.
					Double d = ((rs.getDouble("VL_UNITARIO") / valor_minimo) * 100) - (processo.IsPregaoReceita() ? 0 : 100);
					String s = Util.parseSqlToBrFloat(d) + "%";
					r.setCellData(3, s);
				}
				r.setCellData(4, Util.formatarDecimal("#,##0.0000", rs.getDouble("VL_UNITARIO") * rs.getDouble("QUANTIDADE")));
				if (!Global.exibirTodos || rs.getInt("CLASSIFICACAO") < 100) {
					FORNECEDOR F = new FORNECEDOR(rs.getInt("ID_FORNECEDOR"), rs.getString("NOME"), rs.getDouble("VL_UNITARIO"), false);
					vetor_fornecedores.add(F);
				}
				// State precedence: inhabilitation in any negotiation of the process, then 10000
				// or a disqualification reason, then 5000, then 7000, else ATIVO.
				// reorganizaTabela, fornecedoresAtivos and unification compare these exact
				// strings.
				if (isFornecedorInabilitado(rs.getInt("ID_FORNECEDOR"))) {
					r.setCellData(5, "INABILITADO");
				} else if (rs.getInt("CLASSIFICACAO") == 10000 || isFornecedorDesclassificado(rs.getInt("ID_FORNECEDOR"))) {
					r.setCellData(5, "DESCLASSIFICADO");
				} else if (rs.getInt("CLASSIFICACAO") == 5000) {
					r.setCellData(5, "NÃO SELECIONADO");
				} else if (rs.getInt("CLASSIFICACAO") == 7000) {
					r.setCellData(5, "NÃO SELECIONADO COTA RESERVADA");
				} else {
					r.setCellData(5, "ATIVO");
				}
				r.setCellData(6, rs.getBoolean("EPP_ME"));
				r.setCellData(7, id_fornecedor);
				// Each row rewrites preco_referencia with the item's value, so the value from the
				// last row read is kept.
				if (exibe_preco_referencia) {
					preco_referencia = rs.getDouble("REFERENCIA");

					if ("S".equals(arredondar_decimais.getValor())) {
						String reducao = Util.extrairStr(rs.getDouble("REDUCAO"));
						reducao = reducao.substring(reducao.lastIndexOf(".") + 1, reducao.length());
						switch (reducao.length()) {
							case 2:
								preco_referencia = Util.truncarValor((preco_referencia + 0.00500), 2);
								break;
							case 3:
								preco_referencia = Util.truncarValor((preco_referencia + 0.00050), 3);
								break;
							default:
								preco_referencia = Util.truncarValor((preco_referencia + 0.00005), 4);
								break;
						}
					}
				}
				// With Global.ValidarPropostaEscritaCheck, a row whose unit price is above this
				// supplier's positive reference is painted red, otherwise white; without a
				// positive reference the colour is left alone.
				if (Global.ValidarPropostaEscritaCheck) {
					if (getValorReferencia(id_fornecedor, id_material) > 0) {
						if (rs.getDouble("VL_UNITARIO") > getValorReferencia(id_fornecedor, id_material)) {
							r.setRowBackground(java.awt.Color.RED);
						} else {
							r.setRowBackground(java.awt.Color.WHITE);
						}
					}
				}
			}
			
			// May call reclassificar, which calls preencherTabela again; jaReclassificado is set
			// before that inner call, so the inner pass does not reclassify a second time.
			reorganizaTabela();
			
			// Counted after reorganizaTabela, which may already have refilled the queue through a
			// nested reload.
			numero_fornecedores = vetor_fornecedores.size();
			rs.getStatement().close();
			eddyModel.fireTableDataChanged();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Moves DESCLASSIFICADO and INABILITADO rows to the bottom in their original relative order,
	 * then reclassifies the item if needed. The queue is left as it was.
	 */
	private void reorganizaTabela() {
		List<Row> linhas = new ArrayList();
		List<Integer> indices = new ArrayList();
		boolean possuiInabilitados = false;
		
		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			if (Util.extrairStr(eddyModel.getRow(i).getCell(5).getData()).equals("DESCLASSIFICADO")) {
				linhas.add(eddyModel.getRow(i));
				indices.add(i);
			} else if (Util.extrairStr(eddyModel.getRow(i).getCell(5).getData()).equals("INABILITADO")) {
				linhas.add(eddyModel.getRow(i));
				indices.add(i);
				possuiInabilitados = true;
			} else if (Util.extrairStr(eddyModel.getRow(i).getCell(5).getData()).equals("ATIVO")) {				
			}
		}
		
		// Move desclassificados e inabilitados para o final da tabela
		if (!linhas.isEmpty()) {
			int count = 0;
			
			// Indices were collected in ascending order and each removal shifts later rows up by
			// one. Example: indices 1 and 3 remove row 1, then row 3 − 1 = 2.
			for (Integer indice : indices) {
				eddyModel.removeRow(indice - count++);
			}

			eddyModel.fireTableDataChanged();
			
			for (Row linha : linhas) {
				eddyModel.addRow(eddyModel.getRowCount(), linha);
			}
		}
		
		// Reclassifies once per item when inhabilitated rows show under exibirTodos, or when any
		// inhabilitation exists for an item id up to the current one.
		if ((Global.exibirTodos && possuiInabilitados || itemPossuiInabilitados()) && !item_atual.jaReclassificado) {
			reclassificar();
		}
		eddyModel.fireTableDataChanged();
	}
	
	/**
	 * True if some STATUS 2 negotiation in the process has an inhabilitation reason on an item
	 * whose id is not above the current item's; a SQL error is logged and returns false.
	 */
	private boolean itemPossuiInabilitados() {
		String sql = "SELECT LPN.MOTIVO_INABILITACAO FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
				+ "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM \n"
				+ "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n"
				+ "WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
				+ "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
				+ "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
				+ "    AND LPN.STATUS = 2 \n"
				+ "    AND LPN.MOTIVO_INABILITACAO IS NOT NULL \n"
				+ "    AND LPN.ID_PROCESSO_ITEM <= " + item_atual.id_item;
		
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			return qry.next();
		} catch (SQLException ex) {
			Logger.getLogger(PregaoLances.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}
	
	/**
	 * Saves a fresh classification for this item through PregaoClassificacao, flags the item, then
	 * reloads the table so the new order applies.
	 */
	private void reclassificar() {
		PregaoClassificacao pc = new PregaoClassificacao(acesso, valorChavePrimaria, item_atual.id_item);
		pc.salvarRegistro(false);
		item_atual.jaReclassificado = true;
		preencherTabela();
	}

	/**
	 * True when the item quotation has CLASSIFICACAO 10000 with a reason other than the empty
	 * string. When that does not hold, it is true when the supplier's proponent row has any
	 * non-null MOTIVO_DESCLASSIFICACAO.
	 */
	private boolean isFornecedorDesclassificado(int id_fornecedor) {
		try {
			String sql = "SELECT CLASSIFICACAO, MOTIVO_DESCLASSIFICACAO_PROP \n" + "FROM OBTANIX_COTACAO \n" + "WHERE ID_PROCESSO = " + processo.getId_processo()
					+ "\nand ID_MODALIDADE = " + processo.getId_modalidade() + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand ID_EXERCICIO = "
					+ Global.exercicio + "\nand ID_FORNECEDOR = " + id_fornecedor + "\nand ID_PROCESSO_ITEM = " + item_atual.id_item;
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			boolean entrou = false;
			String classificado = "";
			if (qry.next()) {
				entrou = true;
				// A null proposal reason is not equal to the empty string, so 10000 with a null
				// reason also yields S.
				if (qry.getInt(1) == 10000 && !"".equals(qry.getString(2))) {
					classificado = "S";
				} else {
					classificado = "N";
				}
			}
			if (!entrou || classificado.equals("N")) {
				sql = "SELECT MOTIVO_DESCLASSIFICACAO FROM OBTANIX_PROPONENTE\n" + "WHERE ID_PROCESSO = " + processo.getId_processo() + "\nand ID_MODALIDADE = "
						+ processo.getId_modalidade() + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand ID_EXERCICIO = " + Global.exercicio
						+ "\nand ID_FORNECEDOR = " + id_fornecedor;
				ResultSet qry2 = transacao.createStatement().executeQuery(sql);
				if (qry2.next()) {
					classificado = qry2.getString(1) == null ? "N" : "S";
				} else {
					classificado = "N";
				}
				qry2.getStatement().close();
			}
			qry.getStatement().close();

			return classificado.equals("S");
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads ID_MATERIAL as an int through acesso's own statement; a null column or a failed read
	 * gives 0.
	 */
	public int getIdMaterial(int processo_item) {
		int id_material = 0;
		try {
			String sql = "SELECT ID_MATERIAL FROM OBTANIX_PROCESSO_ITEM " + "WHERE ID_PROCESSO_ITEM = " + processo_item;
			ResultSet rs = acesso.createStatement().executeQuery(sql);
			if (rs.next()) {
				id_material = rs.getInt(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id_material;
	}

	/**
	 * Returns REFERENCIA of the first process item with this material (and phase when fase is not
	 * 0), rounded like the reference label when ARREDONDAR_DECIMAIS is S. The left join on the
	 * supplier's quotation does not filter the items. Supplier -1 or no row gives 0, which callers
	 * treat as no reference.
	 */
	private double getValorReferencia(int id_fornecedor, int id_material) {
		double vl_referencia = 0;
		if (id_fornecedor != -1) {
			String sql;
			if (fase != 0) {
				sql = "select I.REFERENCIA, I.REDUCAO from OBTANIX_PROCESSO_ITEM I\n" + "left join OBTANIX_COTACAO C on C.ID_PROCESSO = I.ID_PROCESSO\n"
						+ "and C.ID_MODALIDADE = I.ID_MODALIDADE and C.ID_ORGAO = I.ID_ORGAO\n"
						+ "and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" + "and C.ID_FORNECEDOR = " + id_fornecedor + "\n"
						+ "where I.ID_PROCESSO = " + processo.getId_processo() + "\n" + "and I.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
						+ "and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and I.ID_EXERCICIO = " + Global.exercicio + "\n" + "and I.FASE = " + fase
						+ "\n" + "AND I.ID_MATERIAL = " + id_material;
			} else {
				sql = "select I.REFERENCIA, I.REDUCAO from OBTANIX_PROCESSO_ITEM I\n" + "left join OBTANIX_COTACAO C on C.ID_PROCESSO = I.ID_PROCESSO\n"
						+ "and C.ID_MODALIDADE = I.ID_MODALIDADE and C.ID_ORGAO = I.ID_ORGAO\n"
						+ "and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" + "and C.ID_FORNECEDOR = " + id_fornecedor + "\n"
						+ "where I.ID_PROCESSO = " + processo.getId_processo() + "\n" + "and I.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
						+ "and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and I.ID_EXERCICIO = " + Global.exercicio + "\n"
						+ "AND I.ID_MATERIAL = " + id_material;
			}
			try {
				ResultSet rs = acesso.createStatement().executeQuery(sql);
				if (rs.next()) {
					vl_referencia = rs.getDouble("REFERENCIA");
					if ("S".equals(arredondar_decimais.getValor())) {
						String reducao = Util.extrairStr(rs.getDouble("REDUCAO"));
						reducao = reducao.substring(reducao.lastIndexOf(".") + 1, reducao.length());
						switch (reducao.length()) {
							case 2:
								vl_referencia = Util.truncarValor((vl_referencia + 0.00500), 2);
								break;
							case 3:
								vl_referencia = Util.truncarValor((vl_referencia + 0.00050), 3);
								break;
							default:
								vl_referencia = Util.truncarValor((vl_referencia + 0.00005), 4);
								break;
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return vl_referencia;
	}

	/**
	 * Builds eight model columns: name, unit value (Valor Percentual for taxa), brand, %, total,
	 * state, EPP/ME and supplier id. removeColumn only hides a view column, so model indices 0–7
	 * stay valid for setCellData and getValueAt.
	 */
	private void iniciarTabela() {
		tblItem = new JTable();
		eddyModel = new EddyTableModel() {
			public void setValueAt(Object object, int lin, int col) {
				super.setValueAt(object, lin, col);
			}
		};

		tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
		scrlItem.setViewportView(tblItem);
		Column c;
		c = new Column();
		c.setColumn("Fornecedor");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.NUMERIC);
		eddyModel.addColumn(c);
		tblItem.setModel(eddyModel);

		c = new Column();
		if (processo.isTaxa()) {
			c.setColumn("Valor Percentual");
		} else {
			c.setColumn("Valor Unitário");
		}
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new Column();
		c.setColumn("Marca");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new Column();
		c.setColumn("( % )");
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);
		tblItem.setModel(eddyModel);

		c = new Column();
		c.setColumn("Valor Total");
		c.setAlign(SwingConstants.RIGHT);
		c.setDataType(Types.NUMERIC);
		eddyModel.addColumn(c);

		c = new Column();
		c.setColumn("Estado Atual");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.NUMERIC);
		eddyModel.addColumn(c);

		c = new Column();
		c.setColumn("EPP/ME");
		c.setAlign(SwingConstants.CENTER);
		c.setDataType(Types.BOOLEAN);
		eddyModel.addColumn(c);

		c = new Column();
		c.setColumn("ID_FORNECEDOR");
		c.setAlign(SwingConstants.CENTER);
		c.setDataType(Types.BOOLEAN);
		eddyModel.addColumn(c);

		tblItem.setModel(eddyModel);

		// One width per model column; the loop covers all eight view columns before any is hidden,
		// so the array needs at least eight entries.
		int[] tamanhoColunas = { 150, 1, 1, 1, 1, 148, 1, 1 };

		for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
			tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
			tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
		}

		// The EPP/ME column gets the table's Boolean renderer and editor, so it shows as a
		// checkbox; salvarLance reads it back with a boolean cast.
		tblItem.getColumnModel().getColumn(6).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
		tblItem.getColumnModel().getColumn(6).setCellEditor(tblItem.getDefaultEditor(Boolean.class));
		// The supplier id stays in the model but leaves the view; for taxa processes the total
		// column is hidden the same way.
		tblItem.removeColumn(tblItem.getColumnModel().getColumn(7));
		if (processo.isTaxa()) {
			tblItem.removeColumn(tblItem.getColumnModel().getColumn(4));
		}
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Next id as MAX + 1 read on transacao, so rows inserted earlier in the uncommitted session
	 * count. An empty table gives a null MAX, which getInt reads as 0, so the id is 1. On error
	 * the default 1 is returned.
	 */
	private int getIdPregaoLance() {
		String sql = "select max(id_pregao_lance) from obtanix_pregao_lance";
		int chave = 1;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			qry.next();
			chave = qry.getInt(1) + 1;
			qry.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chave;
	}

	/**
	 * Records a bid or a decline for fornecedor_atual and advances the auction. ultimo true is the
	 * inner call that stores the remaining bidder's closing bid without touching the queue. STATUS
	 * is 1 for a bid and 0 for a decline.
	 */
	private void salvarLance(boolean declinou, boolean ultimo) {
		int id_pregao_lance = getIdPregaoLance();
		Double lance_total = 0.0;
		try {
			lance_total = txtLance.getDoubleValue();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// txtLance holds a total when the item is judged on its total and a unit value otherwise.
		// Example: quantity 10, judged on total, field 250.00 gives unit 25.00; unit-judged field
		// 25.00 gives total 250.00.
		Double lance_unitario;
		if (item_atual.julgar_total) {
			lance_unitario = lance_total / item_atual.quantidade;
		} else {
			lance_unitario = lance_total;
			lance_total = lance_unitario * item_atual.quantidade;
		}

		SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");
		int status_declinou = 1;
		if (declinou) {
			status_declinou = 0;
		}
		String sql = "INSERT INTO OBTANIX_PREGAO_LANCE (ID_PREGAO_LANCE, ID_PROCESSO_ITEM, ID_FORNECEDOR, \n"
				+ "ID_ORGAO, DATA, HORA, VALOR_TOTAL, VALOR_UNITARIO, RODADA, STATUS)\n" + "VALUES (" + id_pregao_lance + ", " + item_atual.id_item + ", "
				+ fornecedor_atual.id_fornecedor + ", " + Util.quotarStr(Global.Orgao.id) + ", " + Util.parseSqlDate(new Date()) + ", "
				+ Util.quotarStr(d.format(new Date())) + ", " + lance_total + ", " + lance_unitario + ", " + aux_rodada + ", " + status_declinou + ")";
		// With a phase set, the insert also records FASE.
		if (fase != 0) {
			sql = "INSERT INTO OBTANIX_PREGAO_LANCE (ID_PREGAO_LANCE, ID_PROCESSO_ITEM, ID_FORNECEDOR, \n"
					+ "ID_ORGAO, DATA, HORA, VALOR_TOTAL, VALOR_UNITARIO, RODADA, STATUS, FASE)\n" + "VALUES (" + id_pregao_lance + ", " + item_atual.id_item + ", "
					+ fornecedor_atual.id_fornecedor + ", " + Util.quotarStr(Global.Orgao.id) + ", " + Util.parseSqlDate(new Date()) + ", "
					+ Util.quotarStr(d.format(new Date())) + ", " + lance_total + ", " + lance_unitario + ", " + aux_rodada + ", " + status_declinou + ", " + fase
					+ ")";
		}
		// Updating the shared FORNECEDOR makes this the bidder's proposal for the next checks and
		// also changes the object inside earlier snapshots.
		fornecedor_atual.proposta = lance_unitario;
		try {
			Statement s = transacao.createStatement();
			s.executeUpdate(sql);
			s.close();
		} catch (Exception e) {
			Util.mensagemErro("Erro ao salvar lance");
			e.printStackTrace();
		}

		// Finds the row whose name equals the current bidder label; the last match wins and row 0
		// is the fallback.
		int indice_fornecedor = 0;
		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			String nome_fornecedor = Util.extrairStr(eddyModel.getCellAt(i, 0).getData());
			if (lbFornecedor.getText().equals(nome_fornecedor)) {
				indice_fornecedor = i;
			}
		}
		verificarValorTabela(indice_fornecedor);
		// A decline leaves the best price untouched; only a real bid becomes preco_minimo and the
		// base for the next limit.
		if (!declinou) {
			preco_minimo = lance_unitario;
			lance_minimo_calculo = (item_atual.criterio == 1 || item_atual.criterio == 3 || item_atual.criterio == 5) ? preco_minimo * item_atual.quantidade
					: preco_minimo;
			currentSupplierDec = false;
		}

		// The closing call with ultimo true stops here, after recording the bid and updating
		// prices.
		if (!ultimo) {
			if (!declinou) {
				eddyModel.setValueAt(Util.formatarDecimal("#,##0.0000", lance_total), vetor_fornecedores.size() - 1, 4);
				eddyModel.setValueAt(Util.formatarDecimal("#,##0.0000", lance_unitario), vetor_fornecedores.size() - 1, 1);

				try {
					// The current bidder is last in the queue and its row is addressed with that
					// same index; percentage errors are ignored, and organizaPorcentagens then
					// recomputes column 3 for every row.
					if (!item_atual.julgar_total) {
						eddyModel.setValueAt(Double.valueOf(txtLance.getDoubleValue() / preco_minimo * 100 - (processo.IsPregaoReceita() ? 0 : 100)).toString()
								+ "%", vetor_fornecedores.size() - 1, 3);
					} else {
						eddyModel.setValueAt(Double.valueOf(txtLance.getDoubleValue()
								/ (preco_minimo * item_atual.quantidade) * 100
								- (processo.IsPregaoReceita() ? 0 : 100)).toString() + "%", vetor_fornecedores.size() - 1, 2);
					}
				} catch (Exception e) {
				}
				organizaPorcentagens();
			} else {
				// Declined bidders are marked in the table and counted; atualizarTabela later
				// shows them from their STATUS 0 rows without queueing them.
				eddyModel.setValueAt("DECLINOU", vetor_fornecedores.size() - 1, 5);
				aux_declinaram++;
			}
			eddyModel.fireTableDataChanged();
			// The bidder leaves the queue. When the queue empties the round ends: this round's
			// STATUS 1 bids are reloaded as the new queue, the declines are added below them, and
			// the round counter moves on.
			vetor_fornecedores.removeElementAt(vetor_fornecedores.size() - 1);
			boolean atualizouTabela = false;
			if (vetor_fornecedores.isEmpty()) {
				atualizarTabela();
				proximoFornecedor();
				lbVoltarRodada.setEnabled(aux_rodada != 0);
				lbRodada.setText(++aux_rodada + "ª RODADA");
				atualizouTabela = true;
			} else {
				proximoFornecedor();
			}

			// Resta no maximo um fornecedor ativo: encerra a etapa de lances do item
			if (aux_declinaram >= (numero_fornecedores - 1)) {
				// Example: 4 original bidders and 3 declines give 3 ≥ 3. The remaining bidder's
				// current proposal is saved as a closing bid after a snapshot, unless the round
				// was just rebuilt.
				if (item_atual.julgar_total) {
					txtLance.setValue(fornecedor_atual.proposta * item_atual.quantidade);
				} else {
					txtLance.setValue(fornecedor_atual.proposta);
				}
				atualizarItemMapa();
				if (!atualizouTabela) {
					salvarLance(false, true);
				}
				// Looks below the first row for a declined ME/EPP bidder whose percentage is
				// between 0 and 5 inclusive. Example: 4,0000% qualifies and 6,0000% does not.
				boolean found = false;
				for (int i = 1; i < eddyModel.getRowCount(); i++) {
					if (eddyModel.getValueAt(i, 6) != null && (boolean) eddyModel.getValueAt(i, 6) && Util.extrairStr(eddyModel.getValueAt(i, 5)).equals("DECLINOU")
							&& Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 3)).replace("%", "")) >= 0.00
							&& Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(i, 3)).replace("%", "")) <= 5.00) {
						found = true;
						break;
					}
				}

				// When the leading row is itself ME/EPP, the preference search result is
				// discarded.
				if (((boolean) eddyModel.getRow(0).getCell(6).getData())) {
					found = false;
				}

				// Outcomes of PregaoClassificacaoFinal: resultado with encerrado opens
				// negotiation. encerrado without resultado marks the item not negotiated and moves
				// on. Neither flag restarts the current round without asking.
				PregaoClassificacaoFinal pcf = null;
				if (!found) {
					atualizarTabela();
					pcf = new PregaoClassificacaoFinal(transacao, item_atual.id_item, processo.IsPregaoReceita(), processo.isTaxa());
					pcf.setLocationRelativeTo(null);
					pcf.setVisible(true);
				}
				if ((pcf != null && pcf.resultado && pcf.encerrado) || found) {
					if (!found) {
						abrirNegociacoes(false);
						return;
					} else {
						// With Global.direitoPreferencia set, only a notice is shown; otherwise
						// the user decides, and a refusal goes straight to negotiation.
						if (Global.direitoPreferencia) {
							Util.mensagemInformacao("ATENÇÃO! Existem empresas ME/EPP no Processo, de acordo com a Lei 123/2006");
						}
						if (!Global.direitoPreferencia && !Util.confirmado("ATENÇÃO! Existem empresas ME/EPP no Processo, de acordo com a Lei 123/2006 deseja utilizar o Direito de Preferência?")) {
							abrirNegociacoes(false);
							return;
						}

						PregaoEncerrarItemPreferencia prg = new PregaoEncerrarItemPreferencia(transacao, processo, item_atual, preco_minimo);
						prg.setLocationRelativeTo(null);
						prg.setVisible(true);
						if (prg.resultado) {
							// The dialog's decline inserts run first and its confirmed insert
							// after, each with the id_pregao_lance_id placeholder replaced by a
							// fresh MAX + 1 id.
							insereFornecedoresDeclinaram(prg.insertsDeclinaram);
							if (!prg.insertConfirmado.isEmpty()) {
								try {
									Statement s = transacao.createStatement();
									s.executeUpdate(prg.insertConfirmado.replace("id_pregao_lance_id", String.valueOf(getIdPregaoLance())));
									s.close();
								} catch (Exception e) {
									Util.mensagemErro("Erro ao salvar declínios");
									e.printStackTrace();
								}
							}
							// The field and the current bidder's id switch to the preference
							// winner; the FORNECEDOR object shared with the queue is changed in
							// place.
							txtLance.setValue(prg.fornecedor.proposta);
							fornecedor_atual.id_fornecedor = prg.fornecedor.id_fornecedor;
							fornecedor_vencedor_epp = new FORNECEDOR(prg.fornecedor);
							try {
								abrirNegociacoes(true);
								return;
							} catch (Exception ex) {
								ex.printStackTrace();
								return;
							}

						} else {
							abrirNegociacoes(false);
							insereFornecedoresDeclinaram(prg.insertsDeclinaram);
							return;
						}
					}
				} else if ((pcf != null && !pcf.resultado && pcf.encerrado)) {
					// An item closed without a result is marked PREGAO_NEGOCIADO 'N', committed
					// along with all pending bids, removed from the queue, and the next item is
					// loaded.
					try {
						Statement s = transacao.createStatement();
						String sql_ = "UPDATE OBTANIX_PROCESSO_ITEM SET PREGAO_NEGOCIADO = 'N', \n" + "PREGAO_STATUS = 1 \n" + "WHERE ID_PROCESSO_ITEM = "
								+ item_atual.id_item;
						s.executeUpdate(sql_);
						s.close();
						transacao.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					vetor_itens.removeElementAt(0);
					currentSupplierDec = false;
					proximoItem();
					preencherTabela();
					proximoFornecedor();
				} else if (!pcf.resultado && !pcf.encerrado) {
					atualizarRodadas(-1);
					return;
				}
			}
		}
	}

	/**
	 * Finds the lowest unit value in column 1, taking the first row while the running minimum is
	 * 0. It then writes every other row's percentage over it into column 3. Example: lowest 8.00
	 * and a row at 10.00 give 25,0000% for expense and 125,0000% for receita.
	 */
	private void organizaPorcentagens() {
		double menor_valor = 0;
		int index = 0;

		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			double valor_linha = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(1).getData().toString());
			if ((valor_linha < menor_valor) || (menor_valor == 0)) {
				menor_valor = valor_linha;
				index = i;
			}
		}
		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			if (i != index) {
				double valor_atual = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(1).getData().toString());
				double porcentagem = ((valor_atual / menor_valor) * 100) - (processo.IsPregaoReceita() ? 0 : 100);
				String valor_formatado = Util.formatarDecimal("#,##0.0000", Double.valueOf(porcentagem)) + "%";
				eddyModel.setValueAt(valor_formatado, i, 3);
			}
		}
	}

	/**
	 * Marks the item PREGAO_STATUS 1 and not negotiated, then shows PregaoNegociacao in a modal
	 * dialog that blocks until the panel's callback disposes it. Afterwards the finished item is
	 * removed and the next one loaded.
	 */
	private void abrirNegociacoes(boolean isDireitoPreferencia) {
		try {
			Statement s = transacao.createStatement();
			String sql = "UPDATE OBTANIX_PROCESSO_ITEM SET PREGAO_STATUS = 1, \n" + "PREGAO_NEGOCIADO = 'N' \n" + "WHERE ID_PROCESSO_ITEM = " + item_atual.id_item;
			s.executeUpdate(sql);
			s.close();
			// The savepoint taken after the status update is handed to PregaoNegociacao together
			// with the same transacao.
			Savepoint sav_before_negotiation = transacao.setSavepoint();
			final JDialog dlg = new JDialog();
			dlg.setModal(true);
			dlg.setTitle("Etapa de Negociações");
			dlg.setSize(850, 600);
			Dimension dimension = dlg.getToolkit().getScreenSize();
			int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
			int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
			dlg.setLocation(x, y);
			Callback callback_negociacao = new Callback() {
				public void acao() {
					dlg.dispose();
				}
			};
			PregaoNegociacao pnl = new PregaoNegociacao(acesso, transacao, valorChavePrimaria, item_atual, sav_before_negotiation, false, Global.exibe_valor_referencia);
			pnl.setCallback(callback_negociacao);
			dlg.setContentPane(pnl);
			dlg.setSize(Global.exibe_valor_referencia ? 1077 : 825, 700);
			dlg.setLocationRelativeTo(null);
			// Preference mode must be set before setVisible, because the modal dialog blocks there
			// until negotiation ends.
			if(isDireitoPreferencia) {
				pnl.setIsDireitoPreferencia(true);				
				pnl.setFornecedorDireitoPreferencia(new PregaoNegociacao.FORNECEDOR(fornecedor_vencedor_epp));				
			}
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// vetor_itens is consumed first; only when it is empty and a reverted item is being judged
		// is the reverted list shortened.
		if (!vetor_itens.isEmpty()) {
			vetor_itens.removeElementAt(0);
		} else if (lista_itens_fracassados_estornados.size() > 0 && julgando_estornado) {
			lista_itens_fracassados_estornados.removeElementAt(0);
		}
		currentSupplierDec = false;
		proximoItem();
		// proximoItem may have concluded the process and closed the form; the table is reloaded
		// only when it did not.
		if (!obtanix_terminada) {
			preencherTabela();
			proximoFornecedor();
		}
	}

	/**
	 * Recolours one row after a bid. The quotations under 5000 are read in classification order,
	 * and the supplier at position row is compared on its reference with the typed bid.
	 */
	private void verificarValorTabela(int row) {
		int id_fornecedor = 0;
		int id_material = getIdMaterial(item_atual.id_item);
		// FIRST(row + 1) returns just enough rows to reach index row, and that index must exist in
		// the result for v.get(row).
		String sql = "select FIRST(" + (row + 1) + ") F.nome, LC.vl_unitario, F.id_fornecedor " + "\nfrom obtanix_cotacao LC "
				+ "\nINNER JOIN fornecedor F  ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR AND F.ID_ORGAO = LC.ID_ORGAO "
				+ "\nwhere LC.ID_ORGAO = F.ID_ORGAO" + "\nand LC.ID_FORNECEDOR = F.ID_FORNECEDOR" + "\nand LC.ID_PROCESSO = " + processo.getId_processo()
				+ "\nand LC.ID_MODALIDADE = " + processo.getId_modalidade() + "\nand LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nand LC.ID_EXERCICIO = "
				+ Global.exercicio + "\nand LC.ID_PROCESSO_ITEM=" + item_atual.id_item + "\nand LC.CLASSIFICACAO < 5000" + "\norder by LC.CLASSIFICACAO";
		int cont = 0;
		Vector v = new Vector();
		v = acesso.getVector(sql);
		Object[] itm = (Object[]) v.get(row);
		id_fornecedor = Util.extrairInteiro(itm[2]);
		linhaEdicao = eddyModel.getRow(row);

		if (Global.ValidarPropostaEscritaCheck && (getValorReferencia(id_fornecedor, id_material) > 0)) {
			String lance = txtLance.getText();
			lance = lance.replace(".", "");
			// The field text is Brazilian: 1.234,50 loses the thousands dot, the comma becomes a
			// point, and the bid compares as 1234.50.
			if (Util.extrairDouble(lance.replace(",", ".")) > getValorReferencia(id_fornecedor, id_material)) {
				linhaEdicao.setRowBackground(java.awt.Color.RED);
			} else {
				linhaEdicao.setRowBackground(java.awt.Color.WHITE);
			}
		}
		eddyModel.fireTableDataChanged();
	}

	/**
	 * Runs each insert from the preference dialog with the id placeholder replaced. Each id is
	 * read after the previous insert, so the ids differ. A failed insert shows an error and the
	 * loop continues.
	 */
	private void insereFornecedoresDeclinaram(List<String> inserts) {
		for (String insert : inserts) {
			try {
				Statement s = transacao.createStatement();
				s.executeUpdate(insert.replace("id_pregao_lance_id", String.valueOf(getIdPregaoLance())));
				s.close();
			} catch (Exception e) {
				Util.mensagemErro("Erro ao salvar declínios");
				e.printStackTrace();
			}
		}
	}

	/**
	 * First brand on the supplier's quotation for the current item; the empty string when there is
	 * none or the query fails.
	 */
	private String getMarca(int fornecedor) {
		try {
			String sql = "SELECT DISTINCT LC.MARCA " + "FROM OBTANIX_COTACAO LC " + "WHERE LC.ID_PROCESSO = " + processo.getId_processo() + " "
					+ "AND LC.ID_MODALIDADE = " + processo.getId_modalidade() + " " + "AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
					+ "AND LC.ID_EXERCICIO = " + Global.exercicio + " " + "AND LC.ID_PROCESSO_ITEM = " + item_atual.id_item + " " + "AND LC.ID_FORNECEDOR = "
					+ fornecedor;
			ResultSet rs = transacao.createStatement().executeQuery(sql);
			if (rs.next()) {
				return Util.extrairStr(rs.getString(1));
			} else {
				return "";
			}
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
		}
		return "";
	}

	/**
	 * Rebuilds the table between rounds from OBTANIX_PREGAO_LANCE. First come the STATUS 1 bids of
	 * round aux_rodada, ordered by total (descending for receita) and newest first on ties, each
	 * queued as ATIVO. Then every STATUS 0 decline of the item is shown as DECLINOU and not
	 * queued.
	 */
	private void atualizarTabela() {
		eddyModel.clearRows();
		vetor_fornecedores.removeAllElements();

		int id_fornecedor = 0;
		String sql = "SELECT F.NOME, LC.VALOR_UNITARIO, F.ID_FORNECEDOR, LP.EPP_ME \n" + "FROM OBTANIX_PREGAO_LANCE LC \n"
				+ "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
				+ "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
				+ "    INNER JOIN OBTANIX_PROPONENTE LP ON LP.ID_FORNECEDOR = F.ID_FORNECEDOR \n" + "        AND LP.ID_ORGAO = F.ID_ORGAO \n"
				+ "        AND LP.ID_PROCESSO = LPI.ID_PROCESSO \n" + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
				+ "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" + "        AND LP.FASE = " + fase + "\n"
				+ "WHERE LC.ID_PROCESSO_ITEM = " + item_atual.id_item + "\n" + " AND LC.RODADA = " + aux_rodada + "\n" + " AND LC.STATUS = 1 \n"
				+ "ORDER BY LC.VALOR_TOTAL " + (processo.IsPregaoReceita() ? "DESC" : "") + ", LC.DATA DESC, LC.HORA DESC";
		int id_material = getIdMaterial(item_atual.id_item);
		double valor_minimo = 0;

		try {
			ResultSet rs = transacao.createStatement().executeQuery(sql);

			while (rs.next()) {
				id_fornecedor = rs.getInt(3);
				Row r = eddyModel.addRow();
				r.setCellData(0, rs.getString(1));
				r.setCellData(1, Util.formatarDecimal("#,##0.0000", rs.getDouble(2)));
				r.setCellData(2, getMarca(rs.getInt(3)));

				// The first active bid sets preco_minimo directly, without the 0.00005 adjustment
				// preencherTabela applies, and the limit base follows from it.
				if (valor_minimo == 0) {
					r.setCellData(3, 0);
					valor_minimo = rs.getDouble(2);
					preco_minimo = valor_minimo;
					lance_minimo_calculo = (item_atual.criterio == 1 || item_atual.criterio == 3 || item_atual.criterio == 5) ? preco_minimo * item_atual.quantidade
							: preco_minimo;
				} else {
					Double d = (rs.getDouble(2) / valor_minimo * 100) - (processo.IsPregaoReceita() ? 0 : 100);
					String s = Util.formatarDecimal("#,##0.0000", d) + "%";
					r.setCellData(3, s);
				}

				Double.valueOf(100);
				r.setCellData(4, Util.formatarDecimal("#,##0.0000", rs.getDouble(2) * item_atual.quantidade));
				FORNECEDOR F = new FORNECEDOR(rs.getInt(3), rs.getString(1), rs.getDouble(2), false);
				// Queued in table order and consumed from the end, so for expense the highest
				// total bids first in the new round.
				vetor_fornecedores.add(F);
				r.setCellData(5, "ATIVO");
				r.setCellData(6, rs.getBoolean("EPP_ME"));
				if (Global.ValidarPropostaEscritaCheck) {
					if (getValorReferencia(id_fornecedor, id_material) > 0) {
						try {
							if (txtLance.getDoubleValue() > getValorReferencia(id_fornecedor, id_material)) {
								r.setRowBackground(java.awt.Color.RED);
							} else {
								r.setRowBackground(java.awt.Color.WHITE);
							}
						} catch (ParseException ex) {
							Logger.getLogger(PregaoLances.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}
			}
			// A second pass recolours the bid rows with each supplier's own bid value, replacing
			// the colour the first pass set from the typed field.
			int cont = 0;
			int linhas = eddyModel.getRowCount();
			for (cont = 0; cont < linhas; cont++) {
				FORNECEDOR fornecedor_linha = (FORNECEDOR) vetor_fornecedores.get(cont);
				if (Global.ValidarPropostaEscritaCheck) {
					if (getValorReferencia(fornecedor_linha.id_fornecedor, id_material) > 0) {
						if (fornecedor_linha.proposta > getValorReferencia(fornecedor_linha.id_fornecedor, id_material)) {
							eddyModel.getRow(cont).setRowBackground(java.awt.Color.RED);
						} else {
							eddyModel.getRow(cont).setRowBackground(java.awt.Color.WHITE);
						}
					}
				}
			}

			rs.getStatement().close();
			eddyModel.fireTableDataChanged();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}

		sql = "SELECT DISTINCT F.NOME, LC.VALOR_UNITARIO, F.ID_FORNECEDOR, LP.EPP_ME \n" + "FROM OBTANIX_PREGAO_LANCE LC \n"
				+ "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
				+ "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
				+ "    INNER JOIN OBTANIX_PROPONENTE LP ON LP.ID_FORNECEDOR = F.ID_FORNECEDOR \n" + "        AND LP.ID_ORGAO = F.ID_ORGAO \n"
				+ "        AND LP.ID_PROCESSO = LPI.ID_PROCESSO \n" + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
				+ "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n" + "        AND LP.FASE = " + fase + "\n"
				+ "WHERE LC.ID_PROCESSO_ITEM = " + item_atual.id_item + "\n" + "    AND LC.STATUS = 0\n" + "ORDER BY LC.VALOR_TOTAL";

		try {
			ResultSet rs = transacao.createStatement().executeQuery(sql);

			while (rs.next()) {
				Row r = eddyModel.addRow();
				r.setCellData(0, rs.getString(1));
				r.setCellData(1, Util.formatarDecimal("#,##0.0000", rs.getDouble(2)));
				r.setCellData(2, getMarca(rs.getInt(3)));

				// valor_minimo is already nonzero after any active bid, so a decline sets the base
				// only when the round has no active bids.
				if (valor_minimo == 0) {
					r.setCellData(3, 0);
					valor_minimo = rs.getDouble(2);
					preco_minimo = Util.truncarValor((valor_minimo + 0.00005), 4);
					lance_minimo_calculo = (item_atual.criterio == 1 || item_atual.criterio == 3 || item_atual.criterio == 5) ? preco_minimo * item_atual.quantidade
							: preco_minimo;
				} else {
					Double d = (rs.getDouble(2) / valor_minimo * 100) - (processo.IsPregaoReceita() ? 0 : 100);
					String s = Util.formatarDecimal("#,##0.0000", d) + "%";
					r.setCellData(3, s);
				}

				Double.valueOf(100);
				r.setCellData(4, Util.parseSqlToBrFloat(rs.getDouble(2) * item_atual.quantidade));
				r.setCellData(5, "DECLINOU");
				r.setCellData(6, rs.getBoolean("EPP_ME"));
			}
			rs.getStatement().close();
			eddyModel.fireTableDataChanged();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * True if the supplier has a STATUS 2 negotiation with an inhabilitation reason on any item of
	 * the process, not only the current one.
	 */
	private boolean isFornecedorInabilitado(int id_fornecedor) {
		String sql = "SELECT LPN.MOTIVO_INABILITACAO FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
				+ "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM \n"
				+ "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n"
				+ "WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
				+ "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
				+ "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
				+ "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
				+ "    AND LPN.ID_FORNECEDOR = " + id_fornecedor + "\n"
				+ "    AND LPN.STATUS = 2 \n"
				+ "    AND LPN.MOTIVO_INABILITACAO IS NOT NULL";

		Query qry = acesso.newQuery(sql);

		return qry.next();
	}

	/**
	 * Counts rows whose trimmed state is exactly ATIVO; labLink7MouseClicked combines it with the
	 * queue size to decide whether the limit check applies.
	 */
	private int fornecedoresAtivos() {
		int ativos = 0;
		for (int i = 0; i < eddyModel.getRowCount(); i++) {
			if (eddyModel.getRow(i).getCell(5).getData().toString().trim().equals("ATIVO")) {
				ativos++;
			}
		}
		return ativos;
	}

	/**
	 * F11 key hook of the base form; opens the same dialog as the Classificações link.
	 */
	protected void eventoF11() {
		exibirClassificacoes();
	}

	protected void eventoF12() {
		exibirVencedores();
	}

	/**
	 * Shows the classification of the items still queued in a modal dialog centred on the screen;
	 * the panel's callback disposes it.
	 */
	private void exibirClassificacoes() {
		final JDialog dlg = new JDialog();
		dlg.setModal(true);
		dlg.setTitle("Classificação");
		dlg.setSize(670, 600);
		Dimension dimension = dlg.getToolkit().getScreenSize();
		int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
		int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
		dlg.setLocation(x, y);
		Callback callback_ = new Callback() {
			public void acao() {
				dlg.dispose();
			}
		};
		// Descriptions and one-element id arrays are built in queue order so both lists line up
		// index by index.
		List<String> descricoes = new ArrayList<String>();
		List<int[]> itens = new ArrayList<int[]>();
		for (Object vetor_item : vetor_itens) {
			PregaoItem item = (PregaoItem) vetor_item;
			descricoes.add(item.ordem + " - " + item.nome);
			int[] vetor = new int[1];
			vetor[0] = item.id_item;
			itens.add(vetor);
		}
		PregaoClassificacao pnl = new PregaoClassificacao(acesso, getTransacao(), valorChavePrimaria, descricoes, itens, fase, true);
		pnl.setCallback(callback_);
		dlg.setContentPane(pnl);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}

	/**
	 * Shows the winners for this process key in a modal dialog that the panel's callback disposes.
	 */
	private void exibirVencedores() {
		final JDialog dlg = new JDialog();
		dlg.setModal(true);
		dlg.setTitle("Itens e vencedores");
		dlg.setSize(670, 600);
		Dimension dimension = dlg.getToolkit().getScreenSize();
		int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
		int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
		dlg.setLocation(x, y);
		Callback callback_ = new Callback() {
			public void acao() {
				dlg.dispose();
			}
		};

		PregaoVencedores pnl = new PregaoVencedores(acesso, valorChavePrimaria);
		pnl.setCallback(callback_);
		dlg.setContentPane(pnl);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}
}
