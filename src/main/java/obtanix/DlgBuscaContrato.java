/*
 * Modal search dialog that lists contracts of the current organ from the database and hands the
 * one the user picks to a Callback. The constructor builds the components and then the
 * three-column table model. Pressing Enter in the search field runs buscar, which rebuilds the SQL
 * and fills the table model and the parallel list chavesItens in the same row order. Ok or F5
 * passes the Contrato at the selected row index to the callback and disposes the dialog, and
 * closing without Ok sends null through the window-closed handler. setBusca may run a query before
 * the dialog is shown and, on a single result, answer the callback directly and suppress showing.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaContrato extends HotkeyDialog {

	/**
	 * Receives the chosen Contrato, or null when nothing was selected or the dialog was closed
	 * without Ok.
	 */
	private Callback callback;
	/**
	 * Set by the Ok path so that formWindowClosed does not send a second, null answer.
	 */
	private boolean ok = false;
	private EddyTableModel dadosContrato = new EddyTableModel();
	private Connection transacao;
	/**
	 * Holds one Contrato per table row, in the same order, because both are filled in the same
	 * loop of buscar and cleared together at its start; a table row index is used directly as an
	 * index here.
	 */
	private ArrayList chavesItens = new ArrayList(50);
	/**
	 * Concatenated as-is right after the ID_ORGAO condition, so a non-empty value must bring its
	 * own leading space and connector, for example " AND ...".
	 */
	private String where_extra = "";

	/**
	 * Key pair of one result row: the contract id read as text and the modality read with getInt,
	 * which gives 0 when the column is SQL NULL.
	 */
	public static class Contrato {

		private String id_contrato;
		private int id_modalidade;

		public String getId_contrato() {
			return id_contrato;
		}

		public void setId_contrato(String id_contrato) {
			this.id_contrato = id_contrato;
		}

		public int getId_modalidade() {
			return id_modalidade;
		}

		public void setId_modalidade(int id_modalidade) {
			this.id_modalidade = id_modalidade;
		}

	}

	/**
	 * Implemented by the caller to receive the selection; a null argument means no contract was
	 * chosen.
	 */
	public static abstract class Callback {

		public abstract void acao(Contrato processo);
	}

	private void fechar() {
		dispose();
	}

	/**
	 * The three columns match the first three SELECT columns of buscar, filled by index 0 to 2.
	 * The width array is indexed by the column count, so it needs at least one entry per column;
	 * here that is 3 widths for 3 columns. This must run after initComponents, which creates
	 * tblPrincipal and gives it an empty placeholder model that is replaced here.
	 */
	private void iniciarTabela() {


		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Contrato");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.NUMERIC);
		dadosContrato.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Fornecedor/Credor");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		dadosContrato.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Objeto");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		dadosContrato.addColumn(c);

		tblPrincipal.setModel(dadosContrato);

		int tamanhoColunas[] = {80, 180, 400};
		for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
			tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}
	}
	/**
	 * Cleared by setBusca when it answers the callback itself; setVisible checks it so the dialog
	 * then never appears.
	 */
	private boolean exibir = true;
	private JButton btnOk;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel lblTexto;
	private JPanel pnlBaixo;
	private JPanel pnlCentro;
	private JPanel pnlCorpo;
	private JTable tblPrincipal;
	private JTextField txtBusca;
	private JComboBox txtBuscarPor;

	/**
	 * The text is only placed in the field. buscar(false) adds no LIKE filter, so the row count
	 * tested is that of the list restricted by organ and where_extra. With exactly one row, that
	 * row's Contrato goes straight to the callback and later setVisible(true) calls do nothing.
	 */
	public void setBusca(String busca) {
		txtBusca.setText(busca);
		buscar(false);
		if (dadosContrato.getRowCount() == 1) {
			exibir = false;
			callback.acao((Contrato) chavesItens.get(0));
		}
	}

	@Override
	public void setVisible(boolean b) {
		// Only a request to show, with exibir still true, reaches the superclass;
		// setVisible(false) is ignored here, so closing goes through dispose.
		if (b && exibir) {
			super.setVisible(true);
		}
	}

	/** Creates new form DlgBuscaContrato */
	public DlgBuscaContrato(Connection transacao, Callback callback) {
		super(null, true);
		this.transacao = transacao;
		initComponents();
		setSize(600, 400);
		this.callback = callback;
		// centralizar runs after setSize(600, 400), so centering uses the final size rather than
		// the packed one.
		super.centralizar();
		iniciarTabela();
	}

	private String getCampo() {

		// Indexes follow the order of the combo items set in initComponents. With no selection,
		// the index is -1 and null is returned.
		switch (txtBuscarPor.getSelectedIndex()) {

			case 0: // Contrato
				return "C.ID_CONTRATO";

			case 1: // Fornecedor/Credor
				return "F.NOME";

			case 2: // Objeto
				return "C.OBJETO";
		}
		return null;
	}

	private String getBusca() {

		switch (txtBuscarPor.getSelectedIndex()) {

			case 0: // Contrato
				// Upper-cases the typed text and appends %, giving a prefix match once the caller
				// compares against UPPER(column). For example, "sil" under Fornecedor/Credor
				// becomes UPPER(F.NOME) LIKE on Util.quotarStr("SIL%").
				return Util.quotarStr(txtBusca.getText().toUpperCase() + '%');

			case 1: // Fornecedor/Credor
				return Util.quotarStr(txtBusca.getText().toUpperCase() + '%');

			case 2: // Objeto
				return Util.quotarStr(txtBusca.getText().toUpperCase() + '%');
		}
		return null;
	}

	private void buscar(boolean searchValue) {
		dadosContrato.clearRows(false);
		chavesItens.clear();

		// The LEFT JOINs keep contracts that have no matching supplier or process; their name
		// column then comes back null. Global.Orgao.id restricts every search to the current
		// organ.
		String sql = "SELECT C.ID_CONTRATO, F.NOME, C.OBJETO, C.ID_MODALIDADE\n"
				+ "FROM CONTABIL_CONTRATO C\n"
				+ "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO \n"
				+ "LEFT JOIN OBTANIX_PROCESSO P ON P.ID_PROCESSO = C.ID_PROCESSO AND P.ID_ORGAO = C.ID_ORGAO where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
				+ where_extra;
		// Only a non-blank search text asks for this filter; getCampo and getBusca read the same
		// combo index, so column and pattern stay paired.
		if (searchValue) {
			sql += " AND UPPER(" + getCampo() + ") LIKE " + getBusca();
		}
		// Sorts by contract id and then by supplier name, the first two selected columns.
		sql += "\nORDER BY 1, 2";
		try {
			// Any SQL or driver failure is rethrown unchecked, so the table is left with the rows
			// added before the error, without the final refresh.
			ResultSet rs = transacao.createStatement().executeQuery(sql);
			while (rs.next()) {
				EddyTableModel.Row r = dadosContrato.addRow(false);
				r.setCellData(0, rs.getString(1));
				r.setCellData(1, rs.getString(2));
				r.setCellData(2, rs.getString(3));
				Contrato p = new Contrato();
				p.setId_contrato(rs.getString(1));
				p.setId_modalidade(rs.getInt(4));
				chavesItens.add(p);
			}
			rs.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The model is notified once, after all rows are in place.
		dadosContrato.fireTableDataChanged();
	}

	/**
	 * F5 takes the same path as the Ok button, with a null event, which btnOkActionPerformed does
	 * not read.
	 */
	protected void eventoF5() {
		this.btnOkActionPerformed(null);
	}

	public void setWhere_extra(String where_extra) {
		this.where_extra = where_extra;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {//GEN-BEGIN:initComponents
		jPanel1 = new JPanel();
		pnlCentro = new JPanel();
		pnlCorpo = new JPanel();
		jSeparator1 = new JSeparator();
		jLabel1 = new JLabel();
		txtBusca = new JTextField();
		jLabel2 = new JLabel();
		txtBuscarPor = new JComboBox();
		jScrollPane1 = new JScrollPane();
		tblPrincipal = new JTable();
		pnlBaixo = new JPanel();
		btnOk = new JButton();
		jSeparator3 = new JSeparator();
		jPanel2 = new JPanel();
		lblTexto = new JLabel();
		jLabel6 = new JLabel();

		// Closing the window disposes it, which fires windowClosed and so the null answer to the
		// callback when Ok was not used.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Busca");
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				formComponentShown(evt);
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent evt) {
				formWindowActivated(evt);
			}
			public void windowClosed(WindowEvent evt) {
				formWindowClosed(evt);
			}
		});
		jPanel1.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				jPanel1ComponentShown(evt);
			}
		});
		jPanel1.setLayout(new BorderLayout());
		pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
		pnlCentro.setLayout(new BorderLayout());
		pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
		jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
		jLabel1.setText("Busca:");
		txtBusca.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
		txtBusca.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				txtBuscaKeyPressed(evt);
			}
		});
		jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
		jLabel2.setText("Buscar por:");
		txtBuscarPor.setBackground(new java.awt.Color(250, 250, 255));
		txtBuscarPor.setFont(new java.awt.Font("Bitstream Vera Sans", Font.BOLD, 11));
		txtBuscarPor.setForeground(new java.awt.Color(0, 0, 102));
		// The order here is what getCampo and getBusca switch on: 0 contract id, 1 supplier name,
		// 2 object column.
		txtBuscarPor.setModel(new DefaultComboBoxModel(new String[]{"Contrato", "Fornecedor/Credor", "Descrição"}));
		tblPrincipal.setModel(new DefaultTableModel(
				new Object[][]{},
				new String[]{}));
		jScrollPane1.setViewportView(tblPrincipal);

		GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout.setHorizontalGroup(
				pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(2, jSeparator1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBusca, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE).add(jLabel1))).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)).addContainerGap()));
		pnlCorpoLayout.setVerticalGroup(
				pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE).addContainerGap()));
		pnlCentro.add(pnlCorpo, BorderLayout.CENTER);
		jPanel1.add(pnlCentro, BorderLayout.CENTER);
		pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));
		btnOk.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
		btnOk.setMnemonic('O');
		btnOk.setText("F5 - Ok");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnOkActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
		GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
		pnlBaixo.setLayout(pnlBaixoLayout);
		pnlBaixoLayout.setHorizontalGroup(
				pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(2, pnlBaixoLayout.createSequentialGroup().addContainerGap(281, Short.MAX_VALUE).add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE));
		pnlBaixoLayout.setVerticalGroup(
				pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(2, pnlBaixoLayout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(btnOk).addContainerGap()));
		jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);
		jPanel2.setBackground(new java.awt.Color(255, 255, 255));
		jPanel2.setPreferredSize(new Dimension(100, 65));
		lblTexto.setFont(new java.awt.Font("Bitstream Vera Sans", Font.BOLD, 12));
		lblTexto.setText("Busca de processos");
		jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(2, jPanel2Layout.createSequentialGroup().addContainerGap().add(lblTexto).addPreferredGap(LayoutStyle.RELATED, 176, Short.MAX_VALUE).add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)));
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).add(jPanel2Layout.createSequentialGroup().add(23, 23, 23).add(lblTexto).addContainerGap(27, Short.MAX_VALUE)));
		jPanel1.add(jPanel2, BorderLayout.NORTH);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		pack();
	}//GEN-END:initComponents

private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
	// Puts the caret in the search field on show, so Enter and the arrow keys are handled by
	// txtBuscaKeyPressed.
	txtBusca.requestFocus();
}//GEN-LAST:event_formComponentShown

private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
}//GEN-LAST:event_jPanel1ComponentShown

private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
}//GEN-LAST:event_formFocusGained

private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
	// Stays -1 unless Up or Down computed a target row, which decides the scroll step at the end.
	int i = -1;
	switch (evt.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			// Blank or whitespace-only text lists every row without the LIKE filter.
			if (txtBusca.getText().trim().equals("")) {
				buscar(false);
			} else {
				buscar(true);
			}
			break;

		case KeyEvent.VK_UP:
			if (tblPrincipal.getModel().getRowCount() != 0) {
				// From row 0 this gives -1, and the selection does not move. With no selection,
				// getSelectedRow is -1, so Down gives 0 and selects the first row.
				i = tblPrincipal.getSelectedRow() - 1;
				if (i >= 0) {
					tblPrincipal.setRowSelectionInterval(i, i);
				}
			}
			break;


		case KeyEvent.VK_DOWN:
			if (tblPrincipal.getModel().getRowCount() != 0) {
				i = tblPrincipal.getSelectedRow() + 1;
				if (i < tblPrincipal.getModel().getRowCount()) {
					tblPrincipal.setRowSelectionInterval(i, i);
				}
			}
			break;
	}
	// After Up or Down, the table is scrolled toward the cell rectangle of index i so the moved
	// selection comes into view.
	if (i != -1) {
		Rectangle r = tblPrincipal.getCellRect(i, i, true);
		tblPrincipal.scrollRectToVisible(r);
	}
}//GEN-LAST:event_txtBuscaKeyPressed

private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
	// Covers closing by the window button or by dispose without Ok, so the caller always gets an
	// answer.
	if (callback != null && !ok) {
		callback.acao(null);
	}
}//GEN-LAST:event_formWindowClosed

private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
}//GEN-LAST:event_formWindowActivated

private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
	if (callback != null) {
		// The selected row index is used directly on chavesItens, relying on their shared order
		// from buscar.
		if (tblPrincipal.getSelectedRow() != -1) {
			callback.acao((Contrato) chavesItens.get(tblPrincipal.getSelectedRow()));
		} else {
			callback.acao(null);
		}
	}
	// Set before fechar disposes the dialog, so the window-closed handler sees it and skips the
	// null answer.
	ok = true;
	fechar();
}//GEN-LAST:event_btnOkActionPerformed

}
