/*
 * Runs a pregão session for one purchasing process: it picks or reopens the process, shows its
 * number, object and modality, and keeps an editable table of proponent suppliers written row by
 * row to OBTANIX_PROPONENTE. That SQL shares one transaction with auto-commit off, and so does the
 * work of the modal child panels that receive getTransacao(); the save buttons commit it and
 * Cancelar rolls it back. The four-part chave is the key most child panels receive, and the fase
 * combo, shown when APLICAR_LEI is "S", adds a fase to them. chaveItem holds each table row's
 * database key at the same index.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Binds the base class to the obtanix_processo record and drives the session from link labels,
 * each opening one pregão step in a modal dialog, while commits and rollbacks happen only from the
 * bottom buttons.
 */
public class PregaoCad extends ModeloCadastro {

    /**
     * valorChavePrimaria null starts a new session through the process search; otherwise it must
     * hold the four key values in the order registered by iniciarCadastro.
     */
    public PregaoCad(Acesso acesso, String[] valorChavePrimaria, boolean retomada) {
        super(acesso);
        this.acesso = acesso;
        this.chave = valorChavePrimaria;

        initComponents();
        // The fase label and combo start hidden; exibirProcesso switches them on for APLICAR_LEI
        // "S", and every handler checks txtFase.isVisible() to decide whether to pass a fase at
        // all.
        txtFase.setVisible(false);
        lbFase.setVisible(false);

        // The winner-disqualification link and its icon start hidden, and nothing in this class
        // sets them visible again.
        lblFornecedor.setVisible(false);
        lblFornecedor2.setVisible(false);

        // iniciarTabela must run before iniciarCadastro, because both the reopen path and the
        // search callback call inserirItem, which needs eddyModel, tblItem and modeloTeclas to
        // exist.
        iniciarTabela();
        iniciarCadastro(valorChavePrimaria);

        // Loads the process's failed items and toggles the reversal link; while processo is still
        // null it returns without touching the link.
        verificaItensFracassados();

        // Auto-commit is switched off only after the initial load, so proponent edits and the work
        // of child panels on this connection stay pending until salvarRegistro commits or cancelar
        // rolls back; a failure here is ignored and the connection keeps its previous mode.
        try {
            getTransacao().setAutoCommit(false);
        } catch (Exception e) {}
    }

    /**
     * The search callback is the only place a new process is adopted; the dialog receives false
     * through setExibirProcessosComProponentes before it is shown.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(), new DlgBuscaProcesso.Callback() {

            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                // A null processo means the search closed without a choice, so the form keeps its
                // previous process, or none in a new session.
                if (processo != null) {
                    PregaoCad.this.processo = processo;
                    // The id is wrapped by Util.quotarStr so the SQL strings in this class can
                    // concatenate getId_processo() directly as a literal, and chave[0] carries the
                    // same quoted form that lbParecerMouseClicked later strips.
                    processo.setId_processo(Util.quotarStr(processo.getId_processo()));
                    exibirProcesso(processo);

                    // Once a process is chosen the table goes straight into insertion mode with a
                    // blank row and takes focus, so the user can type a supplier code at once.
                    modeloTeclas.setStatusTabela(inserirItem());
                    tblItem.requestFocus();
                }
            }
        });

        dlg.setExibirProcessosComProponentes(false);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Reads the number, object and "modality id - name" of the process and rebuilds chave; if no
     * row matches, the fields and chave keep their previous values. This method only switches the
     * fase controls on; they are switched off only in the constructor.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME, P.APLICAR_LEI \n" +
                "from OBTANIX_PROCESSO P \n" +
                "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n" +
                "where P.ID_PROCESSO = " + processo.getId_processo() + "\n" +
                "and P.ID_MODALIDADE = " + processo.getId_modalidade();

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));

                // APLICAR_LEI must equal "S" exactly; null or any other value leaves the fase
                // controls as they were.
                if (rs.getString(4) != null && rs.getString(4).equals("S")) {
                    txtFase.setVisible(true);
                    lbFase.setVisible(true);
                }

                // chave follows the primary-key order set in iniciarCadastro: quoted process id,
                // modality, exercise, quoted órgão id. For process '15' and modality 3 the first
                // two entries are "'15'" and "3".
                chave = new String[] { processo.getId_processo(), processo.getId_modalidade()+"",
                        Global.exercicio+"", Util.quotarStr(Global.Orgao.id) };
            }

            // Under JDBC, closing the statement also closes its result set, so the following
            // rs.close() has no further effect.
            rs.getStatement().close();
            rs.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Registers obtanix_processo and its four key columns with the base class, gives it the key
     * values and pnlCentro, then either opens the search for a new session or reopens the given
     * process.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("obtanix_processo");

        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);

        // Values are matched to the columns by position: index 0 process id, 1 modality, 2
        // exercise, 3 órgão.
        super.setValor(valorChavePrimaria);

        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) buscarProcesso();
        else {
            // Reopening builds a Processo from the stored key: index 1 must parse as an int or
            // parseInt throws, and index 0 goes into SQL exactly as given, so it must already be
            // in the quoted form buscarProcesso produces.
            processo = new DlgBuscaProcesso.Processo();
            processo.setId_modalidade(Integer.parseInt(getValor()[1]));
            processo.setId_processo(getValor()[0]);
            exibirProcesso(processo);

            // preencherTabela reads processo, so it runs only after processo is assigned; if no
            // proponents exist a blank insertion row is opened so the table does not start empty.
            preencherTabela();

            if (eddyModel.getRowCount() == 0) modeloTeclas.setStatusTabela(inserirItem());
        }

        // When configuration slot 19 is "0", the "Desclassificar Itens" link and its icon are
        // hidden; null or any other value leaves them shown.
        if (Global.configuracao[19] != null && Global.configuracao[19].equals("0")) {
            labLink8.setVisible(false);
            jLabel11.setVisible(false);
        }
    }

    /**
     * Rolls back everything pending on the shared transaction, including child-panel work done on
     * getTransacao(), then closes; a rollback failure is rethrown unchecked and the form stays
     * open.
     */
    private void cancelar() {
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        fechar();
    }

    /**
     * Closes through the base class first and then runs the callback set with setCallback, if any.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (getCallback() != null) getCallback().acao();
    }

    /**
     * Commits everything pending. With novo true the rows and chaveItem are emptied together, so
     * keys stay index-aligned with rows, and a fresh search starts; otherwise the form closes. A
     * commit failure is rethrown before either branch runs.
     */
    private void salvarRegistro(boolean novo) {
        try {
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        if (novo) {
            eddyModel.clearRows(true);
            chaveItem.clear();
            novoRegistro();
        } else fechar();
    }

    /**
     * Appends a blank row in insertion colour, selects it and makes it editable, returning
     * INSERCAO. Without a process it warns and returns the current status, so passing the result
     * to setStatusTabela changes nothing.
     */
    private StatusTabela inserirItem() {
        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return modeloTeclas.getStatusTabela();
        }

        linhaEdicao = eddyModel.addRow();

        // The index is read after addRow so it reflects where the model placed the row; it drives
        // the insert event, the selection and the editing row.
        final int posicao = eddyModel.getRowIndex(linhaEdicao);
        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        eddyModel.fireTableRowsInserted(posicao, posicao);

        tblItem.setRowSelectionInterval(posicao, posicao);
        tblItem.setEditingRow(posicao);
        linhaEdicao.setRowEditable(true);
        eddyModel.fireTableRowsUpdated(posicao, posicao);
        return StatusTabela.INSERCAO;
    }

    /**
     * Enters edit mode for the selected row after copying every cell value into linhaAntiga, so
     * cancelarItem can restore them; with no selection it warns and keeps the current status.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            // linhaAntiga is a separate Row with the same cell count, given each current value, so
            // desfazerEdicaoLinha has the pre-edit data to write back.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0 ; i < linhaEdicao.getCellCount() ; i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            final int i = eddyModel.getRowIndex(linhaEdicao);
            linhaEdicao.setRowEditable(true);
            eddyModel.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Writes the values captured by alterarItem back into the edited row; it needs linhaAntiga to
     * be set, so it is reached only for rows in ALTERACAO status.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0 ; i < linhaAntiga.getCellCount() ; i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Abandons the current row edit without touching the database, since nothing is written before
     * salvarItem: an inserted row is removed, while an altered row gets its old values, default
     * colours and read-only state back.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // editCellAt(-1, -1) first stops any active cell editor, committing its value, and
            // then returns false because the target cell is out of range, so no new editor opens.
            tblItem.editCellAt(-1, -1);
            // Any status other than ALTERACAO is treated as an insertion, and the row is removed
            // if the model still holds it.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                final int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) eddyModel.removeRow(idx);
            } else {
                desfazerEdicaoLinha();

                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                final int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
            // If the table is now empty a fresh insertion row is opened and INSERCAO is returned
            // instead of NAVEGACAO.
            if (eddyModel.getRowCount() == 0) return inserirItem();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * A row may be saved only when its code cell holds non-blank text and a process is selected;
     * each failure shows its own warning.
     */
    private boolean podeSalvarItem() {
        if (Util.extrairStr(linhaEdicao.getCell(0).getData()).trim().equals("")) {
            Util.mensagemAlerta("Selecione um fornecedor!");
            return false;
        }

        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return false;
        }

        return true;
    }

    /**
     * Writes linhaEdicao to OBTANIX_PROPONENTE, as an insert in INSERCAO status or an update in
     * ALTERACAO, and returns NAVEGACAO only when exactly one record was affected; any other count
     * shows an error and returns the current status, so the row stays in edit.
     */
    private StatusTabela salvarItem() {
        try {
            // getCellEditor() returns null when no cell is being edited, and the resulting
            // exception is swallowed; otherwise the typed value is committed into the model before
            // it is read below.
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {}

        if (!podeSalvarItem()) return modeloTeclas.getStatusTabela();
        // podeSalvarItem only checks that the code cell is not blank; Util.extrairInteiro converts
        // it to the integer used in the SQL.
        final int id_fornecedor = Util.extrairInteiro(linhaEdicao.getCell(0).getData());

        final int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

        // Presence and habilitation come from optional Boolean cells 2 and 3; a missing, null or
        // false cell gives "N", so a row with only two cells stores "N" for both.
        final String presenca = linhaEdicao.getCellCount() > 2 && linhaEdicao.getCell(2).getData() != null && ((Boolean)linhaEdicao.getCell(2).getData()).booleanValue() ? "S" : "N";
        final String habilitado = linhaEdicao.getCellCount() > 3 && linhaEdicao.getCell(3).getData() != null && ((Boolean)linhaEdicao.getCell(3).getData()).booleanValue() ? "S" : "N";

        String sql = null;

        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
            sql = "insert into OBTANIX_PROPONENTE " +
                    "(ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO, PRESENCA, HABILITADO) VALUES" +
                    " (" + id_fornecedor + ", " + Util.quotarStr(Global.Orgao.id) + ", " +
                    Global.exercicio + ", " + processo.getId_modalidade() + ", " + processo.getId_processo() +
                    ", " + Util.quotarStr(presenca) + ", " + Util.quotarStr(habilitado) + ")";
            // The key layout is supplier, quoted órgão, exercise, modality, quoted process id; it
            // is inserted at the row's own index so chaveItem stays aligned with the table rows.
            String[] chave = { id_fornecedor+"", Util.quotarStr(Global.Orgao.id), Global.exercicio + "",
                    processo.getId_modalidade()+"", processo.getId_processo() };
            chaveItem.add(idx_edicao, chave);
        } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            // The stored key still holds the supplier the row had when loaded or last saved, so
            // the WHERE clause finds that record even after the user typed a different code.
            String[] chave = chaveItem.get(idx_edicao);
            sql = "update OBTANIX_PROPONENTE set ID_FORNECEDOR = " + id_fornecedor +
                    ", PRESENCA = " + Util.quotarStr(presenca) + ", HABILITADO = " + Util.quotarStr(habilitado) +
                    " where ID_FORNECEDOR = " + chave[0] + " and ID_ORGAO = " + chave[1] + " and ID_EXERCICIO = " + chave[2] +
                    " and ID_MODALIDADE = " + chave[3] + " and ID_PROCESSO = " + chave[4];
            // The key's first entry takes the new supplier, so later updates and deletes of this
            // row search for the new id.
            chave[0] = id_fornecedor+"";
        }

        // The statement text is echoed to standard output.
        System.out.println(sql);

        // acesso.executarUpdate receives the shared transaction, so the change stays pending until
        // the form is saved.
        int itensAfetados = acesso.executarUpdate(getTransacao(), sql);

        if (itensAfetados == 0) {
            Util.mensagemErro("Nenhum item inserido.");
            return modeloTeclas.getStatusTabela();
        }

        if (itensAfetados > 1) {
            Util.mensagemErro("Múltiplos itens afetados.");
            return modeloTeclas.getStatusTabela();
        }

        // The row at the edit index goes back to read-only with default colours, and linhaEdicao
        // is cleared to leave edit mode.
        final EddyTableModel.Row row = eddyModel.getRow(idx_edicao);

        row.setRowEditable(false);
        row.setRowForeground(null);

        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Reloads the proponents of the current process and rebuilds chaveItem in the same loop, one
     * key per row. Rows get only the supplier code and name, written with setCellData, so the
     * lookup in the model's setValueAt override does not run. Rows come in whatever order the
     * database returns, since the query has no ORDER BY.
     */
    private void preencherTabela() {
        eddyModel.clearRows();
        chaveItem.clear();
        // Joining FORNECEDOR on both supplier id and órgão drops proponents with no matching
        // supplier in the same órgão, so they get neither a row nor a key.
        String sql = "select PI.ID_FORNECEDOR, F.NOME from OBTANIX_PROPONENTE PI\n " +
                "inner join FORNECEDOR F on F.ID_FORNECEDOR = PI.ID_FORNECEDOR and F.ID_ORGAO = PI.ID_ORGAO\n" +
                "where PI.ID_PROCESSO = " + processo.getId_processo() +
                " and PI.ID_MODALIDADE = " + processo.getId_modalidade() +
                " and PI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " and PI.ID_EXERCICIO = " + Global.exercicio;
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            while (rs.next()) {
                final EddyTableModel.Row r = eddyModel.addRow();
                // Column 0 receives the supplier id as a string, matching the VARCHAR type
                // declared for it in iniciarTabela.
                r.setCellData(0, rs.getString(1));
                r.setCellData(1, rs.getString(2));
                // The key has the same five-part layout salvarItem builds for an insert, so loaded
                // and newly inserted rows are updated and deleted the same way.
                String[] chave = { rs.getString(1), Util.quotarStr(Global.Orgao.id),
                        Global.exercicio + "", processo.getId_modalidade()+"",
                        processo.getId_processo() };
                chaveItem.add(chave);
            }

            rs.getStatement().close();
            eddyModel.fireTableDataChanged();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Deletes the selected proponent after confirmation, taking its key from chaveItem at the
     * selected row's index. Only when exactly one record is deleted are the row and its key
     * dropped; otherwise an error is shown and both lists stay untouched.
     */
    private StatusTabela removerItem() {
        int posicaoEdicao;
        if (tblItem.getSelectedRow() != -1) {
            if (Util.confirmado("Deseja remover o item selecionado?")) {
                String[] chave = chaveItem.get(posicaoEdicao = tblItem.getSelectedRow());
                final String sql = "delete from OBTANIX_PROPONENTE where " +
                        "ID_FORNECEDOR = " + chave[0] + " and ID_ORGAO = " + chave[1] +
                        " and ID_EXERCICIO = " + chave[2] + " and ID_MODALIDADE = " + chave[3] +
                        " and ID_PROCESSO = " + chave[4];

                int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                if (itensAfetados == 0) {
                    Util.mensagemErro("Nenhum item removido!");
                    return modeloTeclas.getStatusTabela();
                } else if (itensAfetados > 1) {
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return modeloTeclas.getStatusTabela();
                }

                // Key and row are removed at the same index, so both lists shift together and stay
                // aligned.
                chaveItem.remove(posicaoEdicao);
                eddyModel.removeRow(posicaoEdicao);

                eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
                // Deleting the last row opens a blank insertion row at once.
                if (eddyModel.isEmpty()) modeloTeclas.setStatusTabela(inserirItem());
            }
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }

        return modeloTeclas.getStatusTabela();
    }

    /**
     * Opens the supplier search seeded with the text typed in the name cell and writes the chosen
     * id and name into the row, or clears both cells when the search returns null. Configuration
     * slot 20 equal to "1" is passed as the search's boolean option.
     */
    private void procurarFornecedor(Object descricao, int linha, int coluna) {
        final String fornecedor[] = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id,
                Util.extrairStr(descricao), "Busca de fornecedores", Global.configuracao[20].equals("1"));

        if (fornecedor == null) {
            // Cells are written through getCellAt(...).setData rather than setValueAt, so the
            // override in iniciarTabela is not re-entered and no second search or lookup starts.
            eddyModel.getCellAt(linha, 0).setData(null);
            eddyModel.getCellAt(linha, 1).setData(null);
            eddyModel.fireTableRowsUpdated(linha, linha);
        } else {
            eddyModel.getCellAt(linha, 0).setData(fornecedor[0]);
            eddyModel.getCellAt(linha, 1).setData(fornecedor[1]);
            eddyModel.fireTableRowsUpdated(linha, linha);
        }
    }

    /**
     * Looks up the name of a typed supplier code within the current órgão, converting the code
     * with Util.parseSqlStr before placing it in the SQL; returns null when no row matches.
     */
    private String getFornecedor(Object id_material) {
        String sql = "select NOME from FORNECEDOR \n" +
                "where ID_FORNECEDOR = " + Util.parseSqlStr(id_material) + "\n" +
                "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            String saida;

            if (rs.next()) {
                saida = rs.getString(1);
            } else {
                saida = null;
            }

            rs.getStatement().close();
            return saida;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the proponent table: column 0 is the supplier code, edited with an integer-only
     * numeric field, and column 1 the name, edited as free text. The model's setValueAt override
     * turns typing into lookups: a code fills in the name, and text in the name column opens a
     * search instead of being stored.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                // Example: entering 15 in column 0 looks up supplier 15 of the current órgão; if
                // found, its name goes to column 1 and 15 stays in column 0; if not, both columns
                // become null. Text typed in column 1 is never stored as such, since
                // procurarFornecedor writes the chosen supplier or clears the row.
                switch (coluna) {
                    case 0:
                        final String descricao = getFornecedor(object);
                        if (descricao == null) object = null;
                        // super.setValueAt is used for column 1 so filling in the name does not
                        // reach this override's case 1 and open a search.
                        super.setValueAt(descricao, linha, 1);
                        eddyModel.fireTableCellUpdated(linha, 1);
                        super.setValueAt(object, linha, coluna);
                        break;
                    case 1:
                        procurarFornecedor(object, linha, coluna);
                        break;
                    default:
                        super.setValueAt(object, linha, coluna);
                }
            }
        };
        tblItem.setFont(new Font("Dialog", 0, 11));
        edtFornecedor = new JTextField();
        edtCodFornecedor = new EddyNumericField();
        edtCodFornecedor.setIntegerOnly(true);
        edtCodFornecedor.setDecimalFormat(null);

        edtFornecedor.setFont(new Font("Dialog", 0, 11));
        edtCodFornecedor.setFont(new Font("Dialog", 0, 11));

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód. fornecedor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);

        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtCodFornecedor));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtFornecedor));

        // The widths are read by column index, so the array length must match the number of
        // columns added above.
        final int[] tamanhoColunas = { 60, 200 };
        for (int i = 0 ; i < tblItem.getColumnModel().getColumnCount() ; i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // ModeloTeclas routes its insert, save, cancel, remove and alter actions to this form's
        // item methods, each returning the StatusTabela the table moves to; instalar then attaches
        // it to tblItem.
        modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir() {
                return inserirItem();
            }
            public StatusTabela salvar() { return salvarItem(); }
            public StatusTabela cancelar() { return cancelarItem(); }
            public StatusTabela remover() { return removerItem(); }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            // A status is passed on only when it differs from the current one, so an action that
            // returns the unchanged status causes no transition.
            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                if (statusTabela != getStatusTabela()) super.setStatusTabela(statusTabela);
            }
        };

        modeloTeclas.instalar(tblItem);
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The same callback runs after fechar and is also handed to DlgCancelarFracassoItem in
     * labLink9MouseClicked.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts a new session after a save: any open editor is stopped, the fields registered in
     * pnlCentro are cleared, and processo is reset so item actions refuse to run until the search
     * picks a process. chave keeps the previous values until exibirProcesso replaces them.
     */
    private void novoRegistro() {
        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {}
        Util.limparCampos(pnlCentro);
        processo = null;
        buscarProcesso();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        txtObjeto = new JTextField();
        jLabel4 = new JLabel();
        txtModalidade = new JTextField();
        jLabel5 = new JLabel();
        lbCredenciamento = new EddyLinkLabel();
        lbProposta = new EddyLinkLabel();
        jLabel6 = new JLabel();
        lbClassificacao = new EddyLinkLabel();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel();
        lbLances = new EddyLinkLabel();
        jLabel10 = new JLabel();
        labLink7 = new EddyLinkLabel();
        jLabel11 = new JLabel();
        labLink8 = new EddyLinkLabel();
        txtFase = new JComboBox<String>();
        lbFase = new JLabel();
        lblFornecedor = new JLabel();
        lblFornecedor2 = new EddyLinkLabel();
        lbParecer = new EddyLinkLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        labLink9 = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus reaching the form is passed on to the process number field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        // White header strip holding the "Sessão" title above a green separator.
        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Sessão");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                        .add(pnlTopoLayout.createSequentialGroup()
                                .add(jLabel8)
                                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                                .add(jLabel8)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        // The centre panel holds the read-only process fields and one link label per pregão step;
        // a mouse click on a link runs the matching handler below.
        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Nº. Processo:");

        // The three process fields are read-only; they are filled by exibirProcesso and cleared by
        // Util.limparCampos in novoRegistro.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new java.awt.Dimension(128, 21));

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName(""); // NOI18N
        txtObjeto.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName(""); // NOI18N
        txtModalidade.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/proponente.png")));

        lbCredenciamento.setBackground(new java.awt.Color(255, 255, 255));
        lbCredenciamento.setText("Credenciamento");
        lbCredenciamento.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbCredenciamento.setName("");
        lbCredenciamento.setOpaque(false);
        lbCredenciamento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbCredenciamentoMouseClicked(evt);
            }
        });

        lbProposta.setBackground(new java.awt.Color(255, 255, 255));
        lbProposta.setText("Proposta escrita");
        lbProposta.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbProposta.setName("");
        lbProposta.setOpaque(false);
        lbProposta.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbPropostaMouseClicked(evt);
            }
        });

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/mapa.png")));

        lbClassificacao.setBackground(new java.awt.Color(255, 255, 255));
        lbClassificacao.setText("Classificação");
        lbClassificacao.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbClassificacao.setName("");
        lbClassificacao.setOpaque(false);
        lbClassificacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbClassificacaoMouseClicked(evt);
            }
        });

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/iClassificacao.gif")));

        jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/hammer.jpg")));

        lbLances.setBackground(new java.awt.Color(255, 255, 255));
        lbLances.setText("Lances");
        lbLances.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbLances.setName("");
        lbLances.setOpaque(false);
        lbLances.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbLancesMouseClicked(evt);
            }
        });

        jLabel10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/Handshake.gif")));

        labLink7.setBackground(new java.awt.Color(255, 255, 255));
        labLink7.setText("Negociação e Habilitação");
        labLink7.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        labLink7.setName("");
        labLink7.setOpaque(false);
        labLink7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink7MouseClicked(evt);
            }
        });

        jLabel11.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/media_playlist_clear.png")));

        labLink8.setBackground(new java.awt.Color(255, 255, 255));
        labLink8.setText("Desclassificar Itens");
        labLink8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        labLink8.setName("");
        labLink8.setOpaque(false);
        labLink8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink8MouseClicked(evt);
            }
        });

        txtFase.setFont(new java.awt.Font("Dialog", 0, 11));
        // The combo holds "1" and "2", and handlers use getSelectedIndex() + 1 as the fase, so the
        // first entry means fase 1.
        txtFase.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "1", "2" }));

        lbFase.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lbFase.setText("Fase:");

        lblFornecedor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/media_playlist_clear.png")));

        lblFornecedor2.setBackground(new java.awt.Color(255, 255, 255));
        lblFornecedor2.setText("Desclassificar Fornecedor Vencedor");
        lblFornecedor2.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lblFornecedor2.setName("");
        lblFornecedor2.setOpaque(false);
        lblFornecedor2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblFornecedor2MouseClicked(evt);
            }
        });

        lbParecer.setBackground(new java.awt.Color(255, 255, 255));
        lbParecer.setText("Parecer do Pregoeiro");
        lbParecer.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbParecer.setName("");
        lbParecer.setOpaque(false);
        lbParecer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbParecerMouseClicked(evt);
            }
        });

        jLabel12.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/julgamento.png")));

        // This icon and labLink9 are shown or hidden together by
        // toggleLabelEstornarItemFracassado, according to whether failed items remain.
        jLabel13.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/Undo.png")));

        labLink9.setBackground(new java.awt.Color(255, 255, 255));
        labLink9.setText("Estornar Itens Fracassados");
        labLink9.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        labLink9.setName("");
        labLink9.setOpaque(false);
        labLink9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink9MouseClicked(evt);
            }
        });

        // Horizontally the fase row sits on top, then labels beside the process fields, then the
        // links in two columns: credenciamento, proposta, classificação and winner
        // disqualification on the left; lances, negotiation, parecer, item disqualification and
        // reversal on the right.
        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .add(48, 48, 48)
                                .add(lbFase)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtFase, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                                        .add(jLabel3)
                                                        .add(jLabel4))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .add(txtModalidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                                        .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                                                .add(jLabel7)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(lbClassificacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(jLabel6)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(lbProposta, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE))
                                                        .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                                                .add(jLabel5)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(lbCredenciamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 149, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                        .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                                                .add(lblFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 51, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(lblFornecedor2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(jLabel9)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(lbLances, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                                                                .add(131, 131, 131))
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                                .add(jLabel10)
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                .add(labLink7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                        .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                                                                        .add(jLabel11, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                        .add(jLabel12, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                                                .add(10, 10, 10)
                                                                                                .add(jLabel13, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                                                        .add(lbParecer, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                                                                        .add(labLink8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 150, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                                        .add(labLink9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 169, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                                                                .add(0, 0, Short.MAX_VALUE)))))
                                                                .add(14, 14, 14)))))
                                .addContainerGap())
        );
        // Vertically the process number and object share a baseline, the modality follows, then
        // the fase row and the link rows at fixed gaps.
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel3)
                                        .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jLabel4)
                                        .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(6, 6, 6)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                                        .add(txtFase, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .add(lbFase))
                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(12, 12, 12)
                                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                                                        .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 41, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                        .add(jLabel5)))
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(28, 28, 28)
                                                                .add(lbCredenciamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(16, 16, 16)
                                                                .add(lbProposta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                .add(36, 36, 36)
                                                                .add(lbClassificacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(jLabel10)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                                .add(13, 13, 13)
                                                                                .add(lbParecer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                                        .add(jLabel12, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                                        .add(pnlCentroLayout.createSequentialGroup()
                                                                .add(jLabel6)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                                .add(13, 13, 13))
                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                                .add(14, 14, 14)
                                                .add(lbLances, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(32, 32, 32)
                                                .add(labLink7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .add(83, 83, 83)))
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(lblFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(17, 17, 17)
                                                .add(lblFornecedor2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(14, 14, 14)
                                                .add(labLink8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jLabel13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(18, 18, 18)
                                                .add(labLink9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        // Bottom row buttons with mnemonics F, C and O: Salvar & Fechar commits and closes,
        // Cancelar rolls back after confirmation, Salvar & Novo commits and starts a new search.
        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(btnSalvarNovo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnSalvarFechar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(btnSalvarFechar)
                                        .add(btnCancelar)
                                        .add(btnSalvarNovo))
                                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }

    private void formFocusGained(FocusEvent evt) {
        txtCodigo.requestFocus();
    }

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        salvarRegistro(true);
    }

    /**
     * showOptionDialog returns the index of the chosen custom option, so "SIM" (index 0) equals
     * YES_OPTION and triggers the rollback, while "NÃO" (1) or closing the dialog (CLOSED_OPTION,
     * -1) does nothing.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        final String opcoes[] = { "SIM", "NÃO" };
        if (JOptionPane.showOptionDialog(this, "ATENÇÃO! VOCÊ PERDERÁ AS INFORMAÇÕES" +
                " CADASTRADAS NESSA SESSÃO. Confirma operação?", "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            cancelar();
        }
    }

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        salvarRegistro(false);
    }

    /**
     * Opens the parecer panel in a modal dialog; chave must already be set, since its first two
     * entries are read. The centring from the screen size recurs in each handler: a 620x500 dialog
     * on a 1920x1080 screen goes to (650, 290), and setLocationRelativeTo(null) centres it again
     * anyway.
     */
    private void lbParecerMouseClicked(MouseEvent evt) {
        final JDialog dlg = new JDialog();

        dlg.setModal(true);
        dlg.setTitle("Parecer do Pregoeiro");
        dlg.setSize(620, 500);

        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = ((int)(dimension.getWidth() - dlg.getSize().getWidth())) / 2;
        final int y = ((int)(dimension.getHeight() - dlg.getSize().getHeight())) / 2;

        dlg.setLocation(x, y);

        Callback callback = new Callback() {

            @Override
            public void acao() {
                dlg.dispose();
            }
        };
        // id_processo takes the displayed process number, while processoCotacao is chave[0] with
        // its quotes removed, so a key of '15' becomes 15.
        id_processo = txtCodigo.getText();
        String processoCotacao = chave[0].replace("'", "");
        ParecerPregoeiroCad pnl = new ParecerPregoeiroCad(this.acesso, chave, id_processo,
                processoCotacao, new Integer(chave[1]));
        pnl.setCallback(callback);
        dlg.setContentPane(pnl);

        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Checks that at least one item of the process has a negotiation with status 3 and
     * PREGAO_NEGOCIADO 'S'; only then, and after confirmation, does desclassificarVencedor run.
     */
    private void lblFornecedor2MouseClicked(MouseEvent evt) {
        String sql = "select p.id_processo_item\n" +
                "from obtanix_pregao_negociacao n \n" +
                "inner join obtanix_processo_item P on p.id_processo_item = n.id_processo_item \n" +
                "where P.ID_PROCESSO = " + processo.getId_processo() + "\n" +
                "and P.ID_MODALIDADE = " + processo.getId_modalidade() + "\n" +
                "and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and N.STATUS = 3 " +
                "\nand P.PREGAO_NEGOCIADO = 'S'" +
                "\norder by P.ORDEM";

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            // Only the presence of a first row matters; the item id is not read.
            if (rs.next()) {
                if (Util.confirmado("Deseja realmente desclassificar o fornecedor vencedor?")) {
                    desclassificarVencedor();
                }
            } else {
                Util.mensagemAlerta("Nenhum vencedor encontrado!");
            }

            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Queues the items still awaiting negotiation (PREGAO_STATUS 1, PREGAO_NEGOCIADO 'N', in the
     * chosen fase when shown) in ORDEM order, then opens one modal PregaoNegociacao per item, one
     * after another.
     */
    private void labLink7MouseClicked(MouseEvent evt) {
        String sql = "SELECT ID_PROCESSO_ITEM, DESCRICAO, REDUCAO, CRITERIO, " +
                "          QUANTIDADE, ORDEM, ID_MATERIAL FROM OBTANIX_PROCESSO_ITEM P WHERE P.ID_PROCESSO = " + processo.getId_processo() + " " +
                "   AND P.ID_MODALIDADE = " + processo.getId_modalidade() +
                " AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND P.ID_EXERCICIO = " + Global.exercicio +
                "   AND P.PREGAO_STATUS = 1 " +
                "   AND P.PREGAO_NEGOCIADO = 'N'";
        if (txtFase.isVisible()) {
            // With the second combo entry selected the filter is FASE = 2.
            sql += "\n    AND P.FASE = " + (txtFase.getSelectedIndex() + 1);
        }
        sql += "\nORDER BY P.ORDEM";

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            while (rs.next()) {
                // Result columns map in order to id, description, reduction, criterion, quantity,
                // order and material.
                PregaoItem I = new PregaoItem(rs.getInt(1), rs.getString(2), rs.getDouble(3), rs.getInt(4),
                        rs.getDouble(5), rs.getInt(6), true, rs.getString(7));
                vetor_itens.add(I);
            }

            rs.getStatement().close();

            // With no pending items only a warning is shown and no savepoint is taken.
            if (vetor_itens.isEmpty()) Util.mensagemAlerta("Não há itens pendentes para negociação!");
            else {
                while (vetor_itens.size() > 0) {
                    // Each item gets its own savepoint on the shared transaction, passed to its
                    // panel together with the transaction.
                    final Savepoint sav = getTransacao().setSavepoint();

                    final JDialog dlg = new JDialog();

                    dlg.setModal(true);
                    dlg.setTitle("Etapa de Negociações");
                    dlg.setSize(710, 600);

                    final Dimension dimension = dlg.getToolkit().getScreenSize();
                    final int x = ((int)(dimension.getWidth() - dlg.getSize().getWidth())) / 2;
                    final int y = ((int)(dimension.getHeight() - dlg.getSize().getHeight())) / 2;

                    dlg.setLocation(x, y);

                    Callback callback = new Callback() {

                        @Override
                        public void acao() {
                            dlg.dispose();
                        }
                    };

                    PregaoNegociacao pnl = new PregaoNegociacao(this.acesso, getTransacao(), chave, vetor_itens.get(0),
                            sav, false, Global.exibe_valor_referencia);
                    pnl.setCallback(callback);
                    // The earlier 710x600 size is replaced: 1077 wide when reference values are
                    // shown, 825 otherwise, 700 high.
                    dlg.setSize(Global.exibe_valor_referencia ? 1077 : 825, 700);
                    dlg.setContentPane(pnl);

                    dlg.setLocationRelativeTo(null);
                    // setVisible blocks on a modal dialog until it is disposed, by the panel's
                    // callback or by closing it, so items are handled strictly one at a time.
                    dlg.setVisible(true);

                    // Removing the head after each dialog drains the queue, leaving vetor_itens
                    // empty for the next click.
                    vetor_itens.remove(0);
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Opens the verbal bids panel only when the process, and the fase if shown, has a cotação with
     * CLASSIFICACAO 1; otherwise it points the user to classification. Afterwards it saves failed
     * items, reloads the failed-item list and, by the panel's resultado, re-enables the
     * negotiation link or closes the form. Any exception gets a generic message and a stack trace.
     */
    private void lbLancesMouseClicked(MouseEvent evt) {
        try {
            Statement s = getTransacao().createStatement();

            String sql = "select classificacao from obtanix_cotacao \n" +
                    "where ID_PROCESSO = " + processo.getId_processo() + "\n" +
                    "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n" +
                    "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "and CLASSIFICACAO = 1";
            if (txtFase.isVisible()) {
                sql += "\nand FASE = " + (txtFase.getSelectedIndex() + 1);
            }
            ResultSet qry = s.executeQuery(sql);

            // Without a first-place cotação the statement and result set are closed and nothing
            // else happens.
            if (!qry.next()) {
                Util.mensagemAlerta("Processo não classificado. Acesse o módulo de classificação!");
                s.close();
                qry.close();
            } else {
                final JDialog dlg = new JDialog();

                dlg.setModal(true);
                dlg.setTitle("Lances Verbais");
                dlg.setSize(710, 600);

                final Dimension dimension = dlg.getToolkit().getScreenSize();
                final int x = ((int)(dimension.getWidth() - dlg.getSize().getWidth())) / 2;
                final int y = ((int)(dimension.getHeight() - dlg.getSize().getHeight())) / 2;

                dlg.setLocation(x, y);

                // The callback also refreshes the failed items when the panel closes itself.
                Callback callback = new Callback() {

                    @Override
                    public void acao() {
                        dlg.dispose();

                        verificaItensFracassados();
                    }
                };

                PregaoLances pnl;

                // The fase is passed to PregaoLances only when the fase combo is visible.
                if (txtFase.isVisible()) {
                    pnl = new PregaoLances(this.acesso, getTransacao(), chave, true, txtFase.getSelectedIndex() + 1,
                            Global.exibe_valor_referencia);
                } else {
                    pnl = new PregaoLances(this.acesso, getTransacao(), chave, true, Global.exibe_valor_referencia);
                }
                pnl.setCallback(callback);
                dlg.setContentPane(pnl);
                dlg.setSize(Global.exibe_valor_referencia ? 1140 : 940, 700);
                dlg.setLocationRelativeTo(null);
                dlg.setVisible(true);

                s.close();
                qry.close();

                // salvarItensFracassados runs only after the modal dialog has closed.
                pnl.salvarItensFracassados();

                // Iniciar a lista de novo após salvar
                lista_itens_fracassados = new ArrayList<>();
                // Reloading into the fresh list drops the entries appended by the callback's own
                // call, so each failed item is listed once.
                verificaItensFracassados();

                // resultado false re-enables the negotiation link and its icon; true closes this
                // whole form through fechar, which also runs the caller's callback.
                if (!pnl.resultado) {
                    jLabel10.setEnabled(true);
                    labLink7.setEnabled(true);
                } else fechar();
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao buscar dados sobre o Processo");
            ex.printStackTrace();
        }
    }

    /**
     * Runs item classification first in PregaoClassificacaoItem, with the fase when shown, and
     * reads resultado_final after setVisible returns; only when it is true does
     * PregaoClassificacao open with the resultado and htResultado that step produced.
     */
    private void lbClassificacaoMouseClicked(MouseEvent evt) {
        final PregaoClassificacaoItem prg;

        if (txtFase.isVisible()) {
            prg = new PregaoClassificacaoItem(getTransacao(), chave[0],
                    new Integer(chave[1]), txtFase.getSelectedIndex() + 1);
        } else {
            prg = new PregaoClassificacaoItem(getTransacao(), chave[0],
                    new Integer(chave[1]));
        }
        prg.setAcesso(acesso);
        prg.setLocationRelativeTo(null);
        prg.setVisible(true);
        // resultado_final false skips the second dialog entirely.
        if (prg.resultado_final) {
            final JDialog dlg = new JDialog();

            dlg.setModal(true);
            dlg.setTitle("Classificação");
            dlg.setSize(670, 600);

            final Dimension dimension = dlg.getToolkit().getScreenSize();
            final int x = ((int)(dimension.getWidth() - dlg.getSize().getWidth())) / 2;
            final int y = ((int)(dimension.getHeight() - dlg.getSize().getHeight())) / 2;

            dlg.setLocation(x, y);

            Callback callback = new Callback() {

                @Override
                public void acao() {
                    dlg.dispose();
                }
            };

            PregaoClassificacao pnl;

            if (txtFase.isVisible()) {
                pnl = new PregaoClassificacao(this.acesso, getTransacao(), chave,
                        prg.resultado, prg.htResultado, txtFase.getSelectedIndex() + 1);
            } else {
                pnl = new PregaoClassificacao(this.acesso, getTransacao(), chave,
                        prg.resultado, prg.htResultado);
            }
            pnl.setCallback(callback);
            dlg.setContentPane(pnl);

            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
        }
    }

    /**
     * Opens MapaPrecoCad for the written proposals, with the fase when shown; the panel's callback
     * disposes the dialog.
     */
    private void lbPropostaMouseClicked(MouseEvent evt) {
        final JDialog dlg = new JDialog();

        dlg.setModal(true);
        dlg.setTitle("Proponentes");
        dlg.setSize(620, 500);

        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = ((int)(dimension.getWidth() - dlg.getSize().getWidth())) / 2;
        final int y = ((int)(dimension.getHeight() - dlg.getSize().getHeight())) / 2;

        dlg.setLocation(x, y);

        Callback callback = new Callback() {

            @Override
            public void acao() {
                dlg.dispose();
            }
        };
        MapaPrecoCad pnl;

        if (txtFase.isVisible()) {
            pnl = new MapaPrecoCad(this.acesso, chave, txtFase.getSelectedIndex() + 1);
        } else {
            pnl = new MapaPrecoCad(this.acesso, chave);
        }

        pnl.setCallback(callback);
        dlg.setContentPane(pnl);

        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Opens ProponenteCad for credentialing in a wider 1000x500 dialog, with the fase when shown.
     */
    private void lbCredenciamentoMouseClicked(MouseEvent evt) {
        final JDialog dlg = new JDialog();

        dlg.setModal(true);
        dlg.setTitle("Proponentes");
        dlg.setSize(1000, 500);

        final Dimension dimension = dlg.getToolkit().getScreenSize();
        final int x = ((int)(dimension.getWidth() - dlg.getSize().getWidth())) / 2;
        final int y = ((int)(dimension.getHeight() - dlg.getSize().getHeight())) / 2;

        dlg.setLocation(x, y);

        Callback callback = new Callback() {

            @Override
            public void acao() {
                dlg.dispose();
            }
        };
        ProponenteCad pnl;

        if (txtFase.isVisible()) {
            pnl = new ProponenteCad(this.acesso, chave, txtFase.getSelectedIndex() + 1);
        } else {
            pnl = new ProponenteCad(this.acesso, chave);
        }

        pnl.setCallback(callback);

        dlg.setContentPane(pnl);

        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Collects, in ORDEM order, the items whose negotiation has status 3 and PREGAO_NEGOCIADO 'S',
     * and opens DesclassificarItens with a savepoint on the shared transaction.
     */
    private void labLink8MouseClicked(MouseEvent evt) {
        String sql = "SELECT P.ID_PROCESSO_ITEM, P.DESCRICAO, P.REDUCAO, P.CRITERIO, \n" +
                "          P.QUANTIDADE, P.ORDEM, P.ID_MATERIAL  \n" +
                "FROM OBTANIX_PREGAO_NEGOCIACAO N \n" +
                "    INNER JOIN OBTANIX_PROCESSO_ITEM P ON P.ID_PROCESSO_ITEM = N.ID_PROCESSO_ITEM \n" +
                "WHERE P.ID_PROCESSO = " + processo.getId_processo() + "\n" +
                "    AND P.ID_MODALIDADE = " + processo.getId_modalidade() + "\n" +
                "    AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "    AND P.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "    AND n.status = 3 \n" +
                "    AND P.PREGAO_NEGOCIADO = 'S' \n" +
                "ORDER BY P.ORDEM";

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            while (rs.next()) {
                PregaoItem I = new PregaoItem(rs.getInt(1), rs.getString(2), rs.getDouble(3),
                        rs.getInt(4), rs.getDouble(5), rs.getInt(6), true, rs.getString(7));
                vetor_itens.add(I);
            }

            rs.getStatement().close();

            // With no such items only a warning is shown and no savepoint is taken.
            if (vetor_itens.isEmpty()) Util.mensagemAlerta("Nenhum vencedor encontrado!");
            else {
                while (vetor_itens.size() > 0) {
                    final Savepoint sav = getTransacao().setSavepoint();

                    final JDialog dlg = new JDialog();

                    dlg.setModal(true);
                    dlg.setTitle("Desclassificar Itens");
                    dlg.setSize(770, 600);

                    final Dimension dimension = dlg.getToolkit().getScreenSize();
                    final int x = ((int)(dimension.getWidth() - dlg.getSize().getWidth())) / 2;
                    final int y = ((int)(dimension.getHeight() - dlg.getSize().getHeight())) / 2;

                    dlg.setLocation(x, y);

                    Callback callback = new Callback() {

                        @Override
                        public void acao() {
                            dlg.dispose();
                        }
                    };
                    DesclassificarItens pnl;

                    if (txtFase.isVisible()) {
                        pnl = new DesclassificarItens(this.acesso, getTransacao(),
                                chave, vetor_itens.get(0), sav, txtFase.getSelectedIndex() + 1);
                    } else {
                        pnl = new DesclassificarItens(this.acesso, getTransacao(),
                                chave, vetor_itens.get(0), sav);
                    }

                    pnl.setCallback(callback);
                    dlg.setContentPane(pnl);

                    dlg.setLocationRelativeTo(null);
                    dlg.setVisible(true);

                    // clear() empties the list after the dialog closes, so the loop body runs once
                    // and the panel receives the first item in ORDEM order.
                    vetor_itens.clear();
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Lets the user pick one failed item to revert. For the picked item it restores the cotação's
     * CLASSIFICACAO and VENCEDOR, clears the item's PREGAO_NEGOCIADO and PREGAO_STATUS, and sets
     * its failure record's ESTORNADO to 'S', which keeps verificaItensFracassados from loading it
     * again.
     */
    private void labLink9MouseClicked(MouseEvent evt) {
        //Reversão de itens fracassados ao processo de pregão.
        DlgCancelarFracassoItem pnl = new DlgCancelarFracassoItem(callback, lista_itens_fracassados);
        pnl.setTitle("Reveter Item Fracassado");
        pnl.setSize(600, 350);
        pnl.setLocationRelativeTo(null);
        pnl.setVisible(true);

        // index_remover is used only after a match was found, so its starting 0 never removes an
        // entry by itself.
        int index_remover = 0;

        // reverter false ends the handler with no database change.
        if (pnl.reverter) {
            ItemFracassado item_a_reverter = null;

            // The whole list is scanned; if several entries match, the last one wins.
            for (int i = 0; i < lista_itens_fracassados.size(); i++) {
                if (lista_itens_fracassados.get(i).id_processo.equals(pnl.getId_processo_selecionado()) &&
                        lista_itens_fracassados.get(i).item_atual.id_item == pnl.getId_item_selecionado()) {
                    item_a_reverter = lista_itens_fracassados.get(i);
                    index_remover = i;
                }
            }

            if (item_a_reverter != null) {
                try {
                    // These updates run on the connection returned by acesso.getConexao() rather
                    // than getTransacao(), and this handler commits and closes that connection
                    // itself instead of leaving the work to salvarRegistro.
                    Connection c = acesso.getConexao();

                    Statement s = c.createStatement();

                    // Classification and winner are the values recorded when the item failed; the
                    // órgão is quoted and the numeric ids are concatenated as stored.
                    String sql = "UPDATE OBTANIX_COTACAO " +
                            "SET CLASSIFICACAO = " + item_a_reverter.classificacao + ", " +
                            "VENCEDOR = " + item_a_reverter.vencedor +
                            " WHERE ID_PROCESSO = " + item_a_reverter.id_processo +
                            " AND ID_MODALIDADE = " + item_a_reverter.id_modalidade +
                            " AND ID_ORGAO = " + Util.quotarStr(item_a_reverter.id_orgao) +
                            " AND ID_EXERCICIO = " + item_a_reverter.id_exercicio +
                            " AND ID_PROCESSO_ITEM = " + item_a_reverter.item_atual.id_item;

                    s.executeUpdate(sql);

                    // Setting both item flags to null takes the item out of the negotiation query,
                    // which looks for PREGAO_STATUS 1 and PREGAO_NEGOCIADO 'N'.
                    sql = "UPDATE OBTANIX_PROCESSO_ITEM " +
                            "SET PREGAO_NEGOCIADO = null, PREGAO_STATUS = null " +
                            "WHERE ID_PROCESSO_ITEM = " + item_a_reverter.item_atual.id_item;

                    s.executeUpdate(sql);

                    sql = "UPDATE OBTANIX_COTACAO_FRACASSADO " +
                            "SET ESTORNADO = 'S' " +
                            "WHERE ID_PROCESSO_ITEM = " + item_a_reverter.item_atual.id_item;

                    s.executeUpdate(sql);

                    // The commit follows all three updates, so an exception in any of them skips
                    // it along with the list update.
                    c.commit();
                    s.close();
                    c.close();

                    // Se a operacao ocorrer sem erro, atualizar a lista
                    lista_itens_fracassados.remove(index_remover);

                    // Atualiza exibicao do link
                    toggleLabelEstornarItemFracassado(lista_itens_fracassados.size() > 0);
                    Util.mensagemInformacao("Registro estornado com sucesso!");
                } catch (Exception ex) {
                    // On failure an error is shown and the list and link stay as they were.
                    Util.mensagemErro("Erro ao tentar estornar o item fracassado");
                    ex.printStackTrace();
                }
            } else Util.mensagemErro("Ocorreu um erro, o item a ser estornado não foi encontrado");
        }
    }

    /**
     * For each negotiation of this process with status 3, hands the item to the cheapest other
     * bidder: the lowest unit bid from any other supplier replaces the negotiation's supplier,
     * unit value and total.
     */
    private void desclassificarVencedor() {
        try {
            boolean desclassificou = false;
            String sql = "select lpn.id_negociacao, lpn.id_fornecedor, lpn.id_processo_item\n" +
                    "from obtanix_pregao_negociacao lpn\n" +
                    "inner join obtanix_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n" +
                    "where lpi.id_processo = " + processo.getId_processo() + "\n" +
                    "and lpi.id_modalidade = " + processo.getId_modalidade() + "\n" +
                    "and lpi.id_exercicio = " + Global.exercicio + "\n" +
                    "and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and lpn.status = 3";

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);

            while (rs.next()) {
                // Menor lance dos demais fornecedores do item
                sql = "select min(ll.valor_unitario) as valor_unitario, ll.id_fornecedor, ll.valor_total\n" +
                        "from obtanix_pregao_lance ll\n" +
                        "where ll.id_processo_item = " + rs.getInt("ID_PROCESSO_ITEM") + "\n" +
                        "and ll.id_fornecedor <> " + rs.getInt("ID_FORNECEDOR") +
                        "\ngroup by 2,3" +
                        "\norder by 1 asc";

                // Example: with bids of 10.00 from supplier 7, the current winner, 10.50 from 8
                // and 11.00 from 9, supplier 7 is excluded, grouping keeps 8 and 9 apart, and
                // ordering by the minimum puts 8 first, so the negotiation moves to 8 at 10.50.
                ResultSet rsCotacao = getTransacao().createStatement().executeQuery(sql);

                // An item with no bid from another supplier is left unchanged.
                if (rsCotacao.next()) {
                    String sql_update = "update obtanix_pregao_negociacao \n" +
                            "set id_fornecedor = " + rsCotacao.getInt("ID_FORNECEDOR") + ", " +
                            "\nvalor_unitario = " + rsCotacao.getDouble("VALOR_UNITARIO") + ", " +
                            "\nvalor_total = " + rsCotacao.getDouble("VALOR_TOTAL") +
                            "\nwhere id_negociacao = " + rs.getInt("ID_NEGOCIACAO");

                    // The update runs on the shared transaction and stays pending until the form
                    // is saved.
                    Statement s = getTransacao().createStatement();
                    s.executeUpdate(sql_update);
                    s.close();
                    desclassificou = true;
                }

                rsCotacao.getStatement().close();
            }

            rs.getStatement().close();

            // The success message appears only if at least one negotiation was reassigned;
            // otherwise nothing is shown.
            if (desclassificou) {
                Util.mensagemInformacao("Realizado com sucesso!");
            }
        } catch (SQLException ex) {
            // SQL errors are reported, not rethrown, so updates made before the failure remain
            // pending in the transaction.
            Util.mensagemErro("Erro ao desclassificar vencedor");
        }
    }

    /**
     * Appends to lista_itens_fracassados, in ORDEM order, each failure record of the current
     * process not yet reverted (ESTORNADO 'N'), then shows the reversal link when the list is
     * non-empty. The list is not cleared first, so a caller needing a fresh list replaces it, as
     * lbLancesMouseClicked does.
     */
    private void verificaItensFracassados() {
        if (processo != null && processo.getId_processo() != null) {
            String sql = "SELECT F.CLASSIFICACAO, F.ID_PROCESSO, F.ID_PROCESSO_ITEM, \n" +
                    "          F.VENCEDOR, F.DESCRICAO, F.ORDEM, I.ID_MATERIAL \n" +
                    "FROM OBTANIX_COTACAO_FRACASSADO F \n" +
                    "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = F.ID_PROCESSO_ITEM \n" +
                    "WHERE F.ID_PROCESSO = " + processo.getId_processo() + "\n" +
                    "    AND I.ID_PROCESSO = " + processo.getId_processo() + "\n" +
                    "    AND I.ID_MODALIDADE = " + processo.getId_modalidade() + "\n" +
                    "    AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "    AND I.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "    AND F.ESTORNADO = 'N' \n" +
                    "ORDER BY F.ORDEM";

            try {
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);

                while (rs.next()) {
                    // Only id, description, order and material are known for a failed item;
                    // reduction, criterion and quantity are set to zero.
                    PregaoItem item = new PregaoItem(rs.getInt("ID_PROCESSO_ITEM"), rs.getString("DESCRICAO"), 0.0, 0,
                            0.0, rs.getInt("ORDEM"), true, rs.getString("ID_MATERIAL"));
                    // Each entry keeps the CLASSIFICACAO and VENCEDOR recorded at failure time,
                    // which labLink9MouseClicked writes back to OBTANIX_COTACAO on reversal.
                    ItemFracassado item_fracassado = new ItemFracassado(processo.getId_processo(),
                            processo.getId_modalidade(), Global.Orgao.id, Global.exercicio, rs.getInt("CLASSIFICACAO"),
                            rs.getInt("VENCEDOR"), item);
                    lista_itens_fracassados.add(item_fracassado);
                }

                rs.getStatement().close();

                toggleLabelEstornarItemFracassado(lista_itens_fracassados.size() > 0);
            } catch (Exception ex) {
                // Any error also hides the reversal link.
                Util.mensagemErro("Erro ao buscar itens fracassados");
                toggleLabelEstornarItemFracassado(false);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the reversal link and its icon together.
     */
    private void toggleLabelEstornarItemFracassado(boolean exibir) {
        jLabel13.setVisible(exibir);
        labLink9.setVisible(exibir);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    /**
     * Its visibility, not just its value, decides whether a fase is added to queries and passed to
     * child panels.
     */
    private JComboBox<String> txtFase;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    public EddyLinkLabel labLink8;
    private JLabel lbFase;
    private JLabel lblFornecedor;
    public EddyLinkLabel lblFornecedor2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labLink7;
    public EddyLinkLabel labLink9;
    public EddyLinkLabel lbCredenciamento;
    public EddyLinkLabel lbClassificacao;
    public EddyLinkLabel lbLances;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCodigo;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    public EddyLinkLabel lbParecer;
    public EddyLinkLabel lbProposta;
    // End of variables declaration//GEN-END:variables

    private Callback callback;
    /**
     * Passed to child panels, used by executarUpdate for the item SQL, and the source of the
     * connection used for reversals.
     */
    private Acesso acesso;
    /**
     * Process being edited; null before a search picks one and after novoRegistro, and item
     * actions refuse to run while it is null.
     */
    private DlgBuscaProcesso.Processo processo;
    /**
     * Four-part process key (quoted id, modality, exercise, quoted órgão) given to child panels;
     * set by the constructor or exibirProcesso.
     */
    private String[] chave;
    /**
     * Displayed process number, set when the parecer dialog opens.
     */
    private String id_processo;

    private JTable tblItem;
    private EddyNumericField edtCodFornecedor;

    private JTextField edtFornecedor;
    private EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    /**
     * Row being inserted or altered, or null while navigating; salvarItem and cancelarItem reset
     * it on leaving edit mode.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Copy of linhaEdicao's values taken by alterarItem, read only when an alteration is
     * cancelled.
     */
    private EddyTableModel.Row linhaAntiga;
    private JLabel jLabel11;
    private JLabel jLabel13;
    /**
     * Work queue shared by the negotiation and item-disqualification handlers, filled from a query
     * and emptied by the dialog loop.
     */
    private List<PregaoItem> vetor_itens = new ArrayList<PregaoItem>();
    /**
     * One five-part database key per table row, index-aligned with eddyModel: supplier, quoted
     * órgão, exercise, modality, quoted process id.
     */
    private List<String[]> chaveItem = new ArrayList<String[]>();
    /**
     * Failed items not yet reverted, filled by verificaItensFracassados and searched by the
     * reversal handler.
     */
    private List<ItemFracassado> lista_itens_fracassados = new ArrayList<>();
}
