/*
 * Lets the user pick a contract and manage the RTF documents stored for it, one per contract
 * template. buscarContrato sets the current contract, shows its number and object, and lists every
 * template in a checkbox table. From there the user can generate a document by filling a
 * template's tags, open the stored document in an external program, or edit it in the internal
 * Editor. All queries and updates run on one connection taken from acesso in the constructor; it
 * is committed after each save or generation and closed when the window closes. The external
 * program's command is kept in ./data.ini: it is read when the dialog opens and written back by
 * Fechar.
 */
package obtanix.contrato;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;

import obtanix.DlgBuscaContrato;
import obtanix.Global;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class GerarContrato extends HotkeyDialog {

	/**
	 * Shared by every query and update in the dialog; saves and generation commit on it, and
	 * formWindowClosed closes it.
	 */
	private Connection transacao;
	private Acesso acesso;
	private EddyTableModel mdlModelo;
	/**
	 * Null until a contract is chosen in buscarContrato, so opening, editing and refreshing need
	 * that search first. Its id is quoted there, and every query strips apostrophes from it before
	 * binding.
	 */
	private DlgBuscaContrato.Contrato contrato;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JButton jButton4;
	private JButton jButton5;
	private JLabel jLabel1;
	private JLabel jLabel3;
	private JScrollPane jScrollPane1;
	public EddyLinkLabel labLink4;
	public EddyLinkLabel labLink5;
	private JTable tblModelo;
	private JTextField txtCodigo;
	private JTextField txtEditor;
	private JTextField txtObjeto;

	public GerarContrato(Frame parent, boolean modal, Acesso acesso) {
		super(parent, modal);
		initComponents();
		// This cast depends on initComponents having installed an EddyTableModel on tblModelo, so
		// initComponents must run first.
		mdlModelo = (EddyTableModel) tblModelo.getModel();
		centralizar();
		transacao = acesso.novaTransacao();
		this.acesso = acesso;
		// Needs mdlModelo assigned above, since it adds the table's columns to that model.
		iniciarTabela();
		// Runs after initComponents because it writes the saved command into txtEditor.
		loadFilePath();
	}

	/**
	 * Loads ./data.ini into the external-editor field, or creates an empty file when it is
	 * missing. Any error is only printed, leaving the field empty.
	 */
	private void loadFilePath() {
		try {
			File arquivoIni = new File("./data.ini");
			if (arquivoIni.exists()) {
				FileReader arquivo = new FileReader(arquivoIni);
				BufferedReader ler = new BufferedReader(arquivo);
				boolean end = false;
				String line;
				StringBuffer temp = new StringBuffer();
				while (!end) {
					line = ler.readLine();
					if (line == null) {
						end = true;
						continue;
					}
					// Lines are joined with no separator, so a command spread over several lines
					// becomes one string.
					temp.append(line);
				}
				txtEditor.setText(temp.toString());
				ler.close();
				arquivo.close();
			} else {
				arquivoIni.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs a template id with its description; toString joins the id, formatted with the pattern
	 * "000", to the description with " - ".
	 */
	private class ObtanixModeloContrato {
		private int id_modelo;
		private String descricao;

		public ObtanixModeloContrato(int id_modelo, String descricao) {
			this.id_modelo = id_modelo;
			this.descricao = descricao;
		}

		@Override
		public String toString() {
			return Util.formatarDecimal("000", id_modelo) + " - " + descricao;
		}

		public int getId_modelo() {
			return id_modelo;
		}
	}

	private void iniciarTabela() {
		EddyTableModel.Column c;

		c = new EddyTableModel.Column();
		c.setColumn("Gerar");
		c.setAlign(SwingConstants.CENTER);
		c.setDataType(Types.BOOLEAN);
		mdlModelo.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Modelo");
		c.setAlign(SwingConstants.LEFT);
		c.setDataType(Types.VARCHAR);
		mdlModelo.addColumn(c);

		// Widths are indexed by column position, so this array needs one entry per column added
		// above, two here.
		int[] tamanhoColunas = { 60, 250 };
		for (int i = 0; i < tblModelo.getColumnModel().getColumnCount(); i++) {
			if (i == 0) {
				tblModelo.getColumnModel().getColumn(i).setCellRenderer(
						tblModelo.getDefaultRenderer(Boolean.class));
			} else {
				tblModelo.getColumnModel().getColumn(i).setCellRenderer(
						new EddyTableCellRenderer());
			}
			tblModelo.getColumnModel().getColumn(i).setPreferredWidth(
					tamanhoColunas[i]);
		}
		// The Boolean editor makes column 0 a toggleable checkbox; preencherModelos also marks
		// that cell editable in each row.
		tblModelo.getColumnModel().getColumn(0).setCellEditor(
				tblModelo.getDefaultEditor(Boolean.class));
	}

	/**
	 * Lists every template. The left join leaves the C columns null when no contract row for this
	 * contract links to a template.
	 */
	private void preencherModelos() throws SQLException {
		String sql = "select C.ID_PROCESSO, C.ID_MODALIDADE, M.ID_MODELO_CONTRATO, M.DESCRICAO from OBTANIX_CONTRATO_MODELO M left join CONTABIL_CONTRATO C on ( M.ID_MODELO_CONTRATO = C.ID_MODELO_CONTRATO and C.ID_ORGAO = C.ID_ORGAO) "
				+ " and (C.ID_ORGAO = ?"
				+ " OR C.ID_ORGAO IS NULL)"
				+ " AND (C.ID_CONTRATO= ? OR C.ID_CONTRATO IS NULL)";
		System.out.println(sql);
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setString(1, Global.Orgao.id);
		ps.setString(2, contrato.getId_contrato().replace("'", ""));
		ResultSet rs = ps.executeQuery();

		// Clears the rows first, so running another search or refreshing replaces the list instead
		// of appending to it.
		mdlModelo.clearRows();
		while (rs.next()) {
			EddyTableModel.Row r = mdlModelo.addRow();
			// A template counts as generated when the joined ID_PROCESSO is non-null. Its box
			// starts checked and its row is painted blue.
			boolean gerado = (rs.getString(1) != null);
			r.setCellData(0, gerado);
			if (gerado) {
				r.setRowForeground(Color.BLUE);
			}
			// The cell keeps the key array {ID_PROCESSO, ID_MODALIDADE, ID_MODELO_CONTRATO}, which
			// getChaveSelecao and gerarContratos read back by index. JDBC getInt returns 0 for SQL
			// NULL, so an unlinked template has a null key[0] and zeros elsewhere.
			r.setCellData(1, new Valor(new Object[] { rs.getString(1),
					rs.getInt(2), rs.getInt(3) }, Util.formatarDecimal("000",
					rs.getInt(3))
					+ " - " + rs.getString(4)));
			r.getCell(0).setEditable(true);
		}
		rs.getStatement().close();
		mdlModelo.fireTableDataChanged();
	}

	/**
	 * Returns the stored document for this contract and template. When no row matches it alerts
	 * and returns null. A matching row whose CONTRATO is null also returns null, but without the
	 * alert.
	 */
	private byte[] getBytesDocumento(String id_contrato, int id_modelo_contrato)
			throws SQLException {
		String sql = "select CONTRATO from CONTABIL_CONTRATO where ID_ORGAO = ?"
				+ " and ID_MODELO_CONTRATO = ?"
				+ "\nAND ID_CONTRATO = ?";
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setString(1, Global.Orgao.id);
		ps.setInt(2, id_modelo_contrato);
		ps.setString(3, id_contrato.replace("'", ""));
		ResultSet rs = ps.executeQuery();
		if (!rs.next()) {
			Util.mensagemAlerta("Não foram encontrados contrato para esse modelo, clique em gerar contratos");
			rs.getStatement().close();
			return null;
		}
		byte[] bs = rs.getBytes(1);
		rs.getStatement().close();
		return bs;
	}

	/**
	 * Overwrites the contract's document and template id but does not commit; each caller commits
	 * after it returns.
	 */
	private void salvarDocumento(byte[] bs, String id_contrato,
			int id_modelo_contrato) throws FileNotFoundException, SQLException,
			IOException {
		String sql = "update CONTABIL_CONTRATO set CONTRATO = ?, ID_MODELO_CONTRATO = ? where ID_CONTRATO =   ?  and ID_ORGAO = ? ";
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setBytes(1, bs);
		ps.setInt(2, id_modelo_contrato);
		ps.setString(3, id_contrato.replace("'", ""));
		ps.setString(4, Global.Orgao.id);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Returns the selected row's key array, or null when nothing is selected. Callers index it
	 * directly, so an empty selection raises NullPointerException inside their try blocks.
	 */
	private Object[] getChaveSelecao() {
		return tblModelo.getSelectedRow() != -1 ? (Object[]) ((Valor) mdlModelo
				.getRow(tblModelo.getSelectedRow()).getCell(1).getData())
				.getValor() : null;
	}

	private void abrirDocumento() {
		Object[] chave = getChaveSelecao();
		try {
			// With no row selected, chave is null and this line throws NullPointerException, which
			// the first catch below turns into the "choose a contract" message.
			byte[] doc = getBytesDocumento(contrato.getId_contrato(), (Integer) chave[2]);
			if (doc == null) {
				return;
			}
			// The prefix carries the key, e.g. processo 12, modalidade 3, modelo 5 gives
			// "processo_12_modalidade_3_modelo_5_" followed by a generated part and ".rtf".
			File f = File.createTempFile("processo_" + chave[0] + "_modalidade_"
					+ chave[1] + "_modelo_" + chave[2] + "_", ".rtf");
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(doc);
			fos.close();

			String cmd = txtEditor.getText();
			// A blank field falls back to the Windows shell handler, which opens the file with its
			// associated program.
			if (cmd == null || cmd.trim().equals("")) {
				cmd = "rundll32 SHELL32.DLL, ShellExec_RunDLL";
			}
			// The command is split on whitespace and the file path is added as the last argument,
			// e.g. "wordpad /x" runs as wordpad, /x, path.
			String[] partes = cmd.trim().split("\\s+");
			String[] comando = new String[partes.length + 1];
			System.arraycopy(partes, 0, comando, 0, partes.length);
			comando[partes.length] = f.getAbsolutePath();
			Process p = Runtime.getRuntime().exec(comando);
			// Blocks until the program exits. Only exit code 0 reads the file back and stores it,
			// so the edits are saved only when the program ends normally.
			int flag = p.waitFor();
			if (flag == 0) {
				FileInputStream fis = new FileInputStream(f);
				// The whole file is read into a buffer sized to its current length before the
				// bytes are written over the stored document.
				byte[] bs = new byte[(int) f.length()];
				fis.read(bs);
				fis.close();
				salvarDocumento(bs, contrato.getId_contrato(), (Integer) chave[2]);
				transacao.commit();
			}
		} catch (NullPointerException nE) {
			Util.mensagemErro("Escolha um contrato a ser aberto!");
		} catch (IOException iE){
			Util.mensagemErro("Editor externo não encontrado. Verifique o caminho!");
		} catch (Exception ex) {
			Util.erro("Falha ao abrir arquivo.", ex);
		}
	}

	/**
	 * Fills the read-only number and object fields. When no row matches, the previous text stays.
	 */
	private void exibirContrato(DlgBuscaContrato.Contrato contrato) {
		String sql = "select C.ID_CONTRATO, C.OBJETO from CONTABIL_CONTRATO C\n"
				+ "where C.ID_CONTRATO = ?"
				+ " and C.ID_ORGAO = ?";

		try {
			PreparedStatement ps = transacao.prepareStatement(sql);
			ps.setString(1, contrato.getId_contrato().replace("'", ""));
			ps.setString(2, Global.Orgao.id);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				txtCodigo.setText(rs.getString(1));
				txtObjeto.setText(rs.getString(2));
			}
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Fills the template's tags through GerarContratoParser, with a SubstituidorTag bound to this
	 * transaction and contract. The result and the template id are then written into the current
	 * contract's row.
	 */
	private void gerarContrato(int id_modelo) throws SQLException {
		String sql = "select CONTRATO from OBTANIX_CONTRATO_MODELO where ID_MODELO_CONTRATO = ?";
		PreparedStatement psModelo = transacao.prepareStatement(sql);
		psModelo.setInt(1, id_modelo);
		ResultSet rs = psModelo.executeQuery();
		// The cursor is assumed to land on a row; the template id comes from the table, which
		// lists only existing templates.
		rs.next();
		byte[] bs = rs.getBytes(1);
		bs = GerarContratoParser.substituirTags(bs, new SubstituidorTag(
				transacao, contrato));
		rs.getStatement().close();

		String id_contrato = contrato.getId_contrato();
		sql = "update CONTABIL_CONTRATO set CONTRATO = ?, ID_MODELO_CONTRATO = ? where ID_CONTRATO = ? and ID_ORGAO = ?";
		PreparedStatement ps = transacao.prepareStatement(sql);
		ps.setBytes(1, bs);
		ps.setInt(2, id_modelo);
		ps.setString(3, id_contrato.replace("'", ""));
		ps.setString(4, Global.Orgao.id);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Generates a document for each checked row and paints that row blue. One commit at the end
	 * covers all updates, so an SQLException midway leaves everything uncommitted.
	 */
	private void gerarContratos() throws SQLException {

		for (int i = 0; i < mdlModelo.getRowCount(); i++) {
			if (((Boolean) mdlModelo.getValueAt(i, 0))) {
				gerarContrato((Integer) ((Object[]) ((Valor) mdlModelo
						.getValueAt(i, 1)).getValor())[2]);
				mdlModelo.getRow(i).setRowForeground(Color.BLUE);
				mdlModelo.fireTableRowsUpdated(i, i);
			}
		}
		transacao.commit();

	}

	/**
	 * Opens the contract search; the callback ignores a null choice and otherwise sets contrato,
	 * then refreshes the fields and the template list in that order.
	 */
	private void buscarContrato() {
		DlgBuscaContrato dlg = new DlgBuscaContrato(transacao, new DlgBuscaContrato.Callback() {
			public void acao(DlgBuscaContrato.Contrato contrato) {
				if (contrato != null) {
					GerarContrato.this.contrato = contrato;
					// The id stored here is quoted; later queries remove apostrophes before
					// binding it.
					contrato.setId_contrato(Util.quotarStr(contrato
							.getId_contrato()));
					exibirContrato(contrato);
					try {
						preencherModelos();
					} catch (SQLException ex) {
						Util.erro("Falha ao preencher modelos.", ex);
					}
				}
			}
		});
		dlg.setVisible(true);
	}

	/**
	 * Opens the selected template's stored document in the modal Editor. Each save writes the
	 * bytes back and commits, and any failure is rethrown unchecked.
	 */
	private void editarContrato() throws IOException, BadLocationException, SQLException {
		Editor edt = new Editor(null, true);
		// Declared final so the anonymous Salvar below can capture it.
		final int id_modelo_contrato = (Integer) getChaveSelecao()[2];
		byte[] doc = getBytesDocumento(contrato.getId_contrato(), id_modelo_contrato);
		if (doc == null) {
			return;
		}
		edt.carregar(doc);
		edt.setSalvarAcao(new Editor.Salvar() {
			public void salvar(byte[] rtfData) {
				try {
					salvarDocumento(rtfData,
							contrato.getId_contrato(),
							id_modelo_contrato);
					transacao.commit();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});
		edt.setVisible(true);
	}
	
	/**
	 * Writes the command to ./data.ini only when the field is non-empty, so clearing the field
	 * keeps the file's previous contents.
	 */
	private void saveEditorPath() {		
		if(!txtEditor.getText().equals("")){
			File f = new File("./data.ini");
			try {
				FileOutputStream fos = new FileOutputStream(f);
				// Uses the platform default charset, which loadFilePath's FileReader also uses
				// when it reads the file back.
				fos.write(txtEditor.getText().getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initComponents() {
        jScrollPane1 = new JScrollPane();
        tblModelo = new JTable();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        txtObjeto = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        labLink4 = new EddyLinkLabel();
        labLink5 = new EddyLinkLabel();
        jLabel1 = new JLabel();
        txtEditor = new JTextField();

        // Disposing on close fires windowClosed, whose handler closes the shared connection.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Modelos de contratos");
        setBackground(Color.white);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        tblModelo.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblModelo);

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Processo:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName("");
        txtObjeto.setPreferredSize(new Dimension(128, 21));

        jButton1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton1.setText("Buscar contrato");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton2.setText("Abrir contrato");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton3.setText("Fechar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton4.setText("Gerar contratos");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton5.setText("Editar contrato");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        labLink4.setBackground(new Color(255, 255, 255));
        labLink4.setText("Limpar Seleção");
        labLink4.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink4.setName("MAPA_PRECO");
        labLink4.setOpaque(false);
        labLink4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink4MouseClicked(evt);
            }
        });

        labLink5.setBackground(new Color(255, 255, 255));
        labLink5.setText("Selecionar Todos");
        labLink5.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink5.setName("MAPA_PRECO");
        labLink5.setOpaque(false);
        labLink5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink5MouseClicked(evt);
            }
        });

        jLabel1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Editor Externo:");

        txtEditor.setFont(new Font("Bitstream Vera Sans", 0, 12));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel3)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE))
                            .add(txtEditor, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)))
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(labLink5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(labLink4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jButton3, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                            .add(jButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jButton5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jButton1, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtEditor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtObjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(jButton1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton5)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton2)
                        .add(16, 16, 16)
                        .add(labLink4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labLink5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 173, Short.MAX_VALUE)
                        .add(jButton3))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE))
                .addContainerGap())
        );
        pack();
    }

	/**
	 * Checks every row; jButton4ActionPerformed still refuses to generate when more than one is
	 * checked.
	 */
	private void labLink5MouseClicked(MouseEvent evt) {
		for (int i = 0; i < mdlModelo.getRowCount(); i++) {
			mdlModelo.setValueAt(true, i, 0);
		}
		mdlModelo.fireTableRowsUpdated(0, mdlModelo.getRowCount());
	}

	/**
	 * Unchecks every row.
	 */
	private void labLink4MouseClicked(MouseEvent evt) {
		for (int i = 0; i < mdlModelo.getRowCount(); i++) {
			mdlModelo.setValueAt(false, i, 0);
		}
		mdlModelo.fireTableRowsUpdated(0, mdlModelo.getRowCount());
	}

	private void jButton5ActionPerformed(ActionEvent evt) {
		try {
			Object[] chave = getChaveSelecao();
			// A null ID_PROCESSO means no contract row is linked to this template, so there is no
			// stored document to edit.
			if (chave[0] == null) {
				Util
						.mensagemAlerta("Esse modelo não está vinculado a este contrato.");
				return;
			}
			editarContrato();
		} catch (Exception ex) {
			Util.mensagemAlerta("Selecione o modelo de contrato.");
			throw new RuntimeException(ex);
		}
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		abrirDocumento();
	}

	/**
	 * Counts the checked rows and rejects more than one, so each click generates at most one
	 * template. With none checked it still asks, and the commit has nothing to save.
	 */
	private void jButton4ActionPerformed(ActionEvent evt) {
		try {
			int numeroSelecoes = 0;
			for (int i = 0; i < mdlModelo.getRowCount(); i++) {
				if (((Boolean) mdlModelo.getValueAt(i, 0))) {
					numeroSelecoes++;
				}
			}

			if (numeroSelecoes > 1) {
				Util.mensagemAlerta("Por favor, selecione apenas um modelo.");
				return;
			}

			if (Util.confirmado("Deseja gerar os contratos marcados?")) {
				gerarContratos();
			}
			// Refreshes whether or not the user confirmed, re-reading which templates are linked.
			if (contrato != null) {
				preencherModelos();
			}
		} catch (SQLException ex) {
			throw new RuntimeException("Falha ao gerar contratos.", ex);
		}
	}

	private void jButton3ActionPerformed(ActionEvent evt) {
		// Saves the command before disposing; closing the window any other way skips this save.
		saveEditorPath();
		dispose();
	}

	private void jButton1ActionPerformed(ActionEvent evt) {
		buscarContrato();
	}

	/**
	 * Closes the shared connection once the dialog is disposed.
	 */
	private void formWindowClosed(WindowEvent evt) {
		try {
			transacao.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
