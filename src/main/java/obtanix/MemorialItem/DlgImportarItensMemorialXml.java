package obtanix.MemorialItem;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

import obtanix.Global;

/**
 * Imports the items of a memorial xml into the process chosen by number. Items are loaded into
 * memoriais, and the import writes them all on the connection opened by the last load.
 */
public class DlgImportarItensMemorialXml extends javax.swing.JFrame {
	private final DlgProgresso dlg = new DlgProgresso(null, 0, 0);
	private final java.sql.Connection transacao;
	private final XStream xstream = new XStream(new DomDriver());
	private componente.EddyFormattedTextField edtCodMaterial;
	private componente.EddyNumericField edtQuantidade;
	private javax.swing.JComboBox edtCriterio;
	private componente.EddyNumericField edtReducao;
	private componente.EddyNumericField edtReferencia;
	private final Acesso acesso;
	private Connection connection;
	private ArrayList<MemorialItem> itens;
	private EddyTableModel tableModel = new EddyTableModel();
	private final javax.swing.JFileChooser arquivo;
	private EddyTableModel eddyModel;
	private Hashtable<String, Integer> current_itens;
	private JTable tblItem;
	private Memoriais memoriais;
	private int modalidade = 0;
	String idProcesso;

	public DlgImportarItensMemorialXml(Acesso acesso) {
		current_itens = new Hashtable<String, Integer>();
		tblItem = new JTable();
		memoriais = new Memoriais();
		idProcesso = new String();
		initComponents();
		// Opened here but not used by the import; the inserts go through connection, which
		// carregar opens.
		transacao = acesso.novaTransacao();
		// Must run after initComponents, which gives tblMain a fresh EddyTableModel; the cast
		// depends on that.
		eddyModel = (EddyTableModel) tblMain.getModel();
		this.acesso = acesso;
		prepararXStream();
		// Needs eddyModel, so it must come after the line that reads it from tblMain.
		iniciarTabela();
		arquivo = new javax.swing.JFileChooser();
		txtObjeto.setEditable(false);
		// Overrides the setEditable(false) done in initComponents, so the process number can be
		// typed.
		txtProcesso.setEditable(true);
		// Stays hidden until a file is loaded, because the report reads memoriais.
		btnComparativo.setVisible(false);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		labTitulo = new javax.swing.JLabel();
		txtProcesso = new javax.swing.JTextField();
		lblProcesso = new javax.swing.JLabel();
		txtObjeto = new javax.swing.JTextField();
		jPanel2 = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		btnCancelar = new javax.swing.JButton();
		jSeparator3 = new javax.swing.JSeparator();
		btnExportar = new javax.swing.JButton();
		btnComparativo = new javax.swing.JButton();
		pnlCorpo = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		txtCaminho = new javax.swing.JTextField();
		btnProcurar = new javax.swing.JButton();
		scrlPlano = new javax.swing.JScrollPane();
		try {
			tblMain = (javax.swing.JTable) java.beans.Beans
					.instantiate(getClass().getClassLoader(),
							"obtanix/MemorialItem.DlgImportarItensMemorialXml_tblMain");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Importar");
		jPanel1.setBackground(new java.awt.Color(255, 255, 255));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

		labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
		labTitulo.setText("Importar Ítens Memorial Descritivo");

		txtProcesso.setEditable(false);
		txtProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
		txtProcesso.setName("");
		txtProcesso.setPreferredSize(new java.awt.Dimension(128, 21));
		txtProcesso.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtProcessoFocusLost(evt);
			}
		});

		lblProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
		lblProcesso.setText("Nº. Processo:");

		txtObjeto.setEditable(false);
		txtObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
		txtObjeto.setName("");
		txtObjeto.setPreferredSize(new java.awt.Dimension(128, 21));

		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.add(jPanel1Layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING,
												false)
										.add(labTitulo)
										.add(jPanel1Layout
												.createSequentialGroup()
												.add(lblProcesso)
												.addPreferredGap(
														org.jdesktop.layout.LayoutStyle.RELATED)
												.add(txtProcesso,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)))
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(txtObjeto,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).add(38, 38, 38)));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.add(labTitulo)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										14, Short.MAX_VALUE)
								.add(jPanel1Layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.BASELINE)
										.add(txtProcesso,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
										.add(lblProcesso)
										.add(txtObjeto,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												21,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))));

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
		btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("F5 - Cancelar");
		btnCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		btnExportar.setBackground(new java.awt.Color(204, 204, 204));
		btnExportar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnExportar.setMnemonic('O');
		btnExportar.setText("F6 - Importar");
		btnExportar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnExportarActionPerformed(evt);
			}
		});

		btnComparativo.setBackground(new java.awt.Color(204, 204, 204));
		btnComparativo.setFont(new java.awt.Font("Dialog", 0, 11));
		btnComparativo.setMnemonic('O');
		btnComparativo.setText("Comparativo");
		btnComparativo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnComparativoActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(
				jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout
				.setHorizontalGroup(jPanel4Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel4Layout
								.createSequentialGroup()
								.add(147, 147, 147)
								.add(jSeparator3,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										356, Short.MAX_VALUE).add(btnComparativo)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(btnExportar)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.UNRELATED)
								.add(btnCancelar).addContainerGap()));
		jPanel4Layout
				.setVerticalGroup(jPanel4Layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(jPanel4Layout
								.createSequentialGroup()
								.add(15, 15, 15)
								.add(jPanel4Layout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(jPanel4Layout
												.createParallelGroup(
														org.jdesktop.layout.GroupLayout.BASELINE)
												.add(btnExportar)
												.add(btnCancelar)
												.add(btnComparativo))
										.add(jSeparator3,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
								.addContainerGap(12, Short.MAX_VALUE)));

		jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

		jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel1.setText("Selecione o xml:");

		txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

		btnProcurar.setBackground(new java.awt.Color(204, 204, 204));
		btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11));
		btnProcurar.setText("Navegar");
		btnProcurar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnProcurarActionPerformed(evt);
			}
		});
		// This replaces any table loaded by Beans.instantiate above, so tblMain always ends with
		// an empty EddyTableModel.
		tblMain = new javax.swing.JTable();
		scrlPlano.setViewportView(tblMain);
		tblMain.setModel(new EddyTableModel());

		org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		pnlCorpoLayout
				.setHorizontalGroup(pnlCorpoLayout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(pnlCorpoLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(pnlCorpoLayout
										.createParallelGroup(
												org.jdesktop.layout.GroupLayout.LEADING)
										.add(pnlCorpoLayout
												.createSequentialGroup()
												.add(pnlCorpoLayout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(pnlCorpoLayout
																.createSequentialGroup()
																.add(jLabel1)
																.addPreferredGap(
																		org.jdesktop.layout.LayoutStyle.RELATED,
																		308,
																		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
														.add(org.jdesktop.layout.GroupLayout.TRAILING,
																pnlCorpoLayout
																		.createSequentialGroup()
																		.add(txtCaminho,
																				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																				716,
																				Short.MAX_VALUE)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(btnProcurar)))
												.add(11, 11, 11))
										.add(pnlCorpoLayout.createSequentialGroup()
												.add(scrlPlano)
												.addContainerGap()))));
		pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(
				org.jdesktop.layout.GroupLayout.LEADING).add(
				pnlCorpoLayout
						.createSequentialGroup()
						.add(18, 18, 18)
						.add(jLabel1)
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
						.add(pnlCorpoLayout
								.createParallelGroup(
										org.jdesktop.layout.GroupLayout.BASELINE)
								.add(txtCaminho,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										21,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(btnProcurar))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
						.add(scrlPlano,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								199, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		pack();
	}

	private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {
		selecionarDiretorio();
	}

	private void btnExportarActionPerformed(java.awt.event.ActionEvent evt) {
		importar();
	}

	private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
		fechar();
	}

	/**
	 * Sets idProcesso and modalidade, which every inserted row uses. Empty text leaves the values
	 * from the last valid lookup in place.
	 */
	private void txtProcessoFocusLost(java.awt.event.FocusEvent evt) {
		if (txtProcesso.getText().isEmpty() == true) {
			Util.mensagemAlerta("Digite um numero de processo válido");
			return;
		}

		String objeto = new String();
		// The typed number is quoted with escapar. A number with no match leaves the earlier
		// idProcesso as it was.
		String sql = "select p.objeto, p.id_modalidade, p.id_processo from obtanix_processo p\n"
				+ "where p.processo = '" + escapar(txtProcesso.getText()) + "'";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		if (qry.next()) {
			idProcesso = qry.getString(3);
			modalidade = qry.getInt(2);
			objeto = qry.getString(1);
			txtObjeto.setText(objeto);
		} else {
			Util.mensagemAlerta("Digite um numero de processo válido");
		}
	}

	/** Duplica as aspas simples para uso do valor dentro de um literal SQL */
	private static String escapar(Object valor) {
		// String.valueOf turns null into the text "null", so a null field is stored as 'null'.
		// Example: D'água becomes D''água.
		return String.valueOf(valor).replace("'", "''");
	}

	private void btnComparativoActionPerformed(java.awt.event.ActionEvent evt) {
		RptImportarItensMemorialXml rpt = new RptImportarItensMemorialXml(
				acesso, memoriais, this);
		rpt.exibirRelatorio();
	}

	private void prepararXStream() {
		// XStream only rebuilds these two classes from the file. Any other type named in the xml
		// makes fromXML fail.
		xstream.allowTypes(new Class[] { Memoriais.class, MemorialItem.class });
	}

	/** Seleciona o arquivo xml e carrega seus itens */
	private void selecionarDiretorio() {
		FileNameExtensionFilter fileNameExtensionFilter = new FileNameExtensionFilter(
				"xml", "xml", "xml");
		arquivo.setAcceptAllFileFilterUsed(false);
		arquivo.addChoosableFileFilter(fileNameExtensionFilter);
		if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
			String cam = arquivo.getSelectedFile().getAbsoluteFile()
					.toString();
			txtCaminho.setText(cam);
			carregar();
			btnComparativo.setVisible(true);
		} else {
			txtCaminho.setText("");
		}
	}

	/**
	 * Carrega xml no componente
	 */
	private void carregar() {
		// Each load opens a new transaction. The import later commits or rolls back only the one
		// from the last load.
		connection = acesso.novaTransacao();
		dlg.setProgress(0);
		FileInputStream input;
		String caminho = txtCaminho.getText();
		try {
			input = new FileInputStream(caminho);
		} catch (FileNotFoundException ex) {
			Util.mensagemErro("Arquivo não encontrado.");
			return;
		}
		try {
			xstream.alias("Memorial", Memoriais.class);
			// Lets MemorialItem elements sit directly under Memorial, with no wrapper element
			// around the list.
			xstream.addImplicitCollection(Memoriais.class, "memorialItem");
			xstream.alias("MemorialItem", MemorialItem.class);

			// A list-less file or a parse error ends in the catch below. memoriais then keeps
			// whatever was assigned before.
			memoriais = (Memoriais) xstream.fromXML(input);
			preencherTabela(memoriais);
		} catch (Exception ex) {
			Util.erro("Falha ao carregar arquivo.", ex);
		} finally {
			try {
				// Runs on both success and failure, so the file handle is always released after
				// parsing.
				input.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void SelectionSort(Memoriais memoriais) {
		int index;
		MemorialItem memItemAux;
		Memoriais memoriaisAux = memoriais;
		for (int i = 0; i < memoriais.getMemorialItem().size(); i++) {
			index = i;
			for (int j = i + 1; j < memoriais.getMemorialItem().size(); j++) {
				// convertendo o codigo de string para int
				if (Util.extrairInteiro(memoriais.getMemorialItem().get(j)
						.getCodigo()) < Util.extrairInteiro(memoriais
						.getMemorialItem().get(index).getCodigo())) {
					if (memoriaisAux.getMemorialItem() != null) {
						memoriaisAux.getMemorialItem().set(j,
								memoriais.getMemorialItem().get(j));
					} else {
						memoriaisAux.getMemorialItem().set(
								j,
								new MemorialItem(memoriais.getMemorialItem()
										.get(j).getItem(), memoriais
										.getMemorialItem().get(j).getCodigo(),
										memoriais.getMemorialItem().get(j)
												.getDescricao(), memoriais
												.getMemorialItem().get(j)
												.getQuantidade(), memoriais
												.getMemorialItem().get(j)
												.getUnidade(), memoriais
												.getMemorialItem().get(j)
												.getMinLance(), memoriais
												.getMemorialItem().get(j)
												.getCritJulgamento(), memoriais
												.getMemorialItem().get(j)
												.getPrecoRef()));
					}
				}
				memItemAux = memoriais.getMemorialItem().get(index);
				System.out.println("MemItem Aux -> "
						+ memItemAux.getCodigo());
				memoriais.getMemorialItem().set(index,
						memoriais.getMemorialItem().get(i));
				System.out.println("Mem Item  -> "
						+ memItemAux.getCodigo());
				memoriais.getMemorialItem().set(i, memItemAux);
				System.out.println("MemItem Aux -> "
						+ memItemAux.getCodigo());
			}
		}
	}

	/**
	 * Inserts every loaded item in one transaction. A failure on any item rolls back all inserts
	 * made so far.
	 */
	private void importar() {
		// A file with no items leaves the list null or empty. Both cases stop here before any
		// insert.
		if (memoriais.getMemorialItem() == null
				|| memoriais.getMemorialItem().size() == 0) {
			Util.mensagemAlerta("Arquivo não contem nada a ser importado!");
			return;
		}
		// Stops the import until a process number has been found through the focus-lost lookup.
		if (idProcesso == null || idProcesso.isEmpty()) {
			Util.mensagemAlerta("Digite um numero de processo válido");
			return;
		}

		MemorialItem mem;
		try {

			dlg.getLabel().setText("Importando...");
			for (int i = 0; i < memoriais.getMemorialItem().size(); i++) {
				mem = memoriais.getMemorialItem().get(i);
				inserirItem(mem);
			}
		} catch (Exception ex) {
			try {
				Util.erro("Falha ao importar arquivo!", ex);
				// Rolling back here discards the rows of items that were already inserted in this
				// run.
				connection.rollback();
				connection.close();
				return;
			} catch (java.sql.SQLException ex1) {
				java.util.logging.Logger.getLogger(MemorialItem.class.getName())
						.log(java.util.logging.Level.SEVERE, null, ex1);
			}
		}
		try {
			connection.commit();
			connection.close();
		} catch (java.sql.SQLException ex) {
			java.util.logging.Logger.getLogger(
					DlgImportarItensMemorialXml.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		}
		Util.mensagemInformacao("Importado com sucesso!");

	}

	/**
	 * Inserts one item using idProcesso, modalidade and the global exercise and organ. Reducao,
	 * criterio, referencia and fase are always written as 0.
	 */
	private void inserirItem(MemorialItem MemItem) throws java.sql.SQLException {
		int idProcessoItem = 0;
		// The next id is the current maximum plus one. It is read on the same connection, so rows
		// inserted earlier in this import count. Example: max 41 gives 42, and the next item gets
		// 43.
		String sql = "select max(ID_PROCESSO_ITEM) from obtanix_processo_item";
		java.sql.ResultSet qry = connection.createStatement().executeQuery(sql);
		if (qry.next()) {
			// On an empty table max returns SQL NULL. getInt turns that into 0, so the first id is
			// 1.
			idProcessoItem = qry.getInt(1) + 1;
		}
		qry.getStatement().close();

		// Text fields go through escapar. The numeric fields and idProcesso are concatenated as
		// they are.
		sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, \n"
				+ "ORDEM, "
				+ "QUANTIDADE, "
				+ "REDUCAO, "
				+ "CRITERIO, "
				+ "REFERENCIA, "
				+ "DESCRICAO, "
				+ "UNIDADE,"
				+ "FASE) \nVALUES ("
				+ "" + idProcessoItem
				+ ", "
				+ "'"
				+ idProcesso
				+ "', "
				+ "" + modalidade
				+ ", "
				+ "'"
				+ escapar(MemItem.getCodigo())
				+ "', "
				+ ""
				+ Global.exercicio
				+ ", "
				+ "'"
				+ Global.Orgao.id
				+ "', "
				+ MemItem.getLinha()
				+ ", "
				+ // ordem do item
				""
				+ MemItem.getQuantidade()
				+ ", "
				+ // quantidade
				"0,"
				+ // reducao
				"0,"
				+ // criterio
				"0, "
				+ "\n"
				+ "'"
				+ escapar(MemItem.getDescricao())
				+ "', "
				+ "'"
				+ escapar(MemItem.getUnidade())
				+ "'," +
				// fase default 0
				"0)\n";

		System.out.println(sql);
		java.sql.Statement s = connection.createStatement();
		s.executeUpdate(sql);
		s.close();
	}

	private void fechar() {
		this.dispose();
	}

	private void iniciarTabela() {
		EddyTableModel.Column c;
		c = new EddyTableModel.Column();
		c.setColumn("Item");
		c.setAlign(2);
		c.setDataType(Types.INTEGER);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Cód. material");
		c.setAlign(2);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Descrição");
		c.setAlign(2);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Quantidade");
		c.setAlign(2);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Unidade");
		c.setAlign(2);
		c.setDataType(Types.VARCHAR);
		eddyModel.addColumn(c);

		// tblItem and tblMain share the same model, so rows added for one appear in the other.
		tblItem.setModel(eddyModel);

		c = new EddyTableModel.Column();

		if (Global.processo != null && Global.processo.getId_modalidade() == 7) {
		}
		// Widths are matched to columns by position. The table may have at most 8 columns, or the
		// lookup below goes past the array.
		int[] tamanhoColunas = { 30, 30, 300, 30, 30, 30, 100, 50 };
		for (int i = 0; i < tblMain.getColumnModel().getColumnCount(); i++) {

			tblMain.getColumnModel().getColumn(i)
					.setCellRenderer(new EddyTableCellRenderer());
			tblMain.getColumnModel().getColumn(i)
					.setPreferredWidth(tamanhoColunas[i]);
		}

	}

	private void preencherTabela(Memoriais memoriais) {
		// Clears the rows first, so loading another file replaces the grid instead of adding to
		// it.
		eddyModel.clearRows();
		dlg.setVisible(true);
		dlg.getLabel().setText("Processando informações...");
		// A null item list throws here. carregar's catch then reports the failure to load.
		dlg.setMaxProgress(memoriais.getMemorialItem().size());
		for (int j = 0; j < memoriais.getMemorialItem().size(); j++) {
			EddyTableModel.Row r = eddyModel.addRow();
			System.out.println(" Item : " + memoriais.getMemorialItem().get(j).getDescricao());
			// Cells follow the column order set in iniciarTabela: item, code, description,
			// quantity, unit.
			r.setCellData(0, memoriais.getMemorialItem().get(j).getLinha());
			r.setCellData(1, memoriais.getMemorialItem().get(j).getCodigo());
			r.setCellData(2, memoriais.getMemorialItem().get(j).getDescricao());
			r.setCellData(3, memoriais.getMemorialItem().get(j).getQuantidade());
			r.setCellData(4, memoriais.getMemorialItem().get(j).getUnidade());
			// Progress runs from 0 to size - 1. Example: 3 items report 0, 1 and 2.
			dlg.setProgress(j);
		}
		dlg.dispose();
		eddyModel.fireTableDataChanged();
	}

	private javax.swing.JButton btnCancelar;
	private javax.swing.JButton btnComparativo;
	private javax.swing.JButton btnExportar;
	private javax.swing.JButton btnProcurar;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JLabel labTitulo;
	private javax.swing.JLabel lblProcesso;
	private javax.swing.JPanel pnlCorpo;
	private javax.swing.JScrollPane scrlPlano;
	private javax.swing.JTable tblMain;
	private javax.swing.JTextField txtCaminho;
	private javax.swing.JTextField txtObjeto;
	private javax.swing.JTextField txtProcesso;

}
