/*
 * Edits the lot lines of one process item, shown as a three-column table of material code,
 * material name and quantity that mirrors the OBTANIX_PROCESSO_LOTE rows for that item over the
 * shared connection. Each table edit goes through a ModeloTeclas state machine (navigation,
 * insertion, alteration), and its insert, alter, save, cancel and remove hooks run their SQL at
 * once. Two parallel structures, a list of key arrays and a map from material code to row index,
 * must stay aligned with the table rows. Lines can also be pulled from a requisition (RCMS):
 * quantities are merged into rows that already hold the same material, and each link is recorded
 * in OBTANIX_LOTE_RCMS. Closing either keeps the rows and sets the result to 1, or deletes every
 * lot row of the item, and both paths call the registered callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaMaterial;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A ModeloCadastro panel whose outcome the caller reads through getResultado after closing, or
 * receives through the callback that fechar invokes.
 */
public class MemorialLoteCad extends ModeloCadastro {

    /**
     * Maps an unmasked material code to the table row that holds it, so an RCMS import can find an
     * existing material and merge into it. Indices must be shifted by removerIndiceItens whenever
     * a row is deleted, and blank or null codes are never stored.
     */
    private final Hashtable<String, Integer> current_itens = new Hashtable<>();
    /**
     * True only while an RCMS import runs. It makes salvarItem skip the duplicate-material check
     * and also write OBTANIX_LOTE_ITEM and OBTANIX_LOTE_RCMS rows.
     */
    private boolean fromRCMS = false;
    /**
     * Holds the import body built in lblImportarRequisicaoMouseClicked.
     */
    private Thread t1;
    /**
     * Indeterminate progress dialog shown during an import; the import body disposes it when it
     * ends.
     */
    private DlgProgresso dlgProgress;
    /**
     * Owner window for the progress dialog; it stays null until setThisDialog is called.
     */
    private JDialog thisWindow;
    /**
     * Notified from fechar after the panel closes, on both save and cancel.
     */
    private Callback callback;

    private final Acesso acesso;
    /**
     * Every query and update in this panel goes through this one connection, so all of them share
     * its transaction state.
     */
    private final Connection transacao;

    /**
     * Set when Enter is pressed while the description column is selected. The model's setValueAt
     * reads it to open a material search instead of storing the typed text, then clears it.
     */
    private boolean enter_pressed = false;
    /**
     * Stays -1 until Salvar & Fechar sets it to 1; cancelling leaves it at -1.
     */
    private int resultado = -1;
    /**
     * Process item whose lot rows this panel lists; every SQL statement here filters or keys on
     * it.
     */
    private final int id_processo_item;
    private JTable tblItem;
    private EddyFormattedTextField edtCodMaterial;
    private EddyNumericField edtQuantidade;
    private JTextField edtMaterial;
    private EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    /**
     * Row being inserted or altered. It is null while navigating, and salvarItem and cancelarItem
     * clear it.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Copy of the cell values taken when alteration starts. It is used to undo a cancelled edit
     * and to find the material code the row held before saving.
     */
    private EddyTableModel.Row linhaAntiga;
    private final List<Integer> chaveItem = new ArrayList();
    /**
     * One entry per table row, in the same order as the rows. Index 0 is the process item and
     * index 1 the ID_LOTE_ITEM in OBTANIX_PROCESSO_LOTE. Index 2 is null for rows loaded from the
     * database, 0 for rows inserted by hand, and the new OBTANIX_LOTE_ITEM id for rows inserted by
     * an import.
     */
    private List<Integer[]> chave_tabela = new ArrayList();

    /**
     * Builds the form, then the table and its model, then loads the existing rows. iniciarTabela
     * needs scrlItem from initComponents and preencherTabela needs the model, so this order must
     * hold.
     */
    public MemorialLoteCad(Acesso acesso, Connection transacao, final int id_processo_item, String descricao_lote) {
        super(acesso);
        this.transacao = transacao;
        this.acesso = acesso;
        this.id_processo_item = id_processo_item;
        initComponents();
        iniciarTabela();
        preencherTabela();
        txtObjeto.setText(descricao_lote);

        // Arrow-key presses refresh the observation box. keyPressed fires before the selection
        // moves, which is why the handler reads the row next to the selected one.
        tblItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tblItemKeyReleased(evt);
            }
        });

        // A click shows the observation of the clicked row, which JTable has already selected by
        // the time mouseClicked fires.
        tblItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tbllItemMouseClicked(evt);
            }
        });
    }

    public int getResultado() {
        return resultado;
    }

    public int getIdProcessoItem() {
        return id_processo_item;
    }

    /**
     * Loads every lot row of the process item into the model and fills chave_tabela and
     * current_itens in the same row order. A count query runs first, and the model is cleared only
     * when rows exist. Any failure, including the SQLException wrapped by the inner block, ends up
     * printed by the outer catch and may leave the table partly filled.
     */
    private void preencherTabela() {
        try {
            String sql = "SELECT COUNT(ID_LOTE_ITEM)\n"
                    + "FROM OBTANIX_PROCESSO_LOTE\n"
                    + "WHERE ID_PROCESSO_ITEM = " + id_processo_item;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // COUNT always yields one row, so next() is called without checking its result.
            qry.next();

            if (qry.getInt(1) > 0) {
                sql = "SELECT LPL.ID_MATERIAL, LPL.DESCRICAO, LPL.QUANTIDADE,\n"
                        + "LPL.ID_PROCESSO_ITEM, LPL.ID_LOTE_ITEM\n"
                        + "FROM OBTANIX_PROCESSO_LOTE LPL\n"
                        + "WHERE LPL.ID_PROCESSO_ITEM = " + id_processo_item;
                eddyModel.clearRows();
                try {
                    ResultSet rs = transacao.createStatement().executeQuery(sql);
                    while (rs.next()) {
                        EddyTableModel.Row r = eddyModel.addRow();
                        String material = "";
                        if (rs.getObject(1) != null) {
                            // Non-null codes are displayed through the ###.#### mask, while the
                            // map below keeps the raw, unmasked code.
                            material = Util.mascarar("###.####", rs.getString(1));
                        }
                        r.setCellData(0, material);
                        r.setCellData(1, rs.getString(2));
                        // The quantity is stored in the cell as text formatted with the #,##0.00
                        // pattern, not as a number; code that reads it parses it back with
                        // Util.parseBrStrToDouble.
                        r.setCellData(2, Util.formatarDecimal("#,##0.00", rs.getDouble(3)));

                        Integer[] chave = new Integer[3];
                        chave[0] = rs.getInt(4);
                        chave[1] = rs.getInt(5);
                        // Loaded rows carry no OBTANIX_LOTE_ITEM id, so removerItem falls back to
                        // index 1 when it deletes their RCMS links.
                        chave[2] = null;
                        chave_tabela.add(chave);

                        if (rs.getObject(1) != null) {
                            if (!rs.getString(1).equals("")) {
                                // Row count minus one is the index of the row just added.
                                current_itens.put(rs.getString(1), eddyModel.getRowCount() - 1);
                            }
                        }
                    }
                    // Closing the statement also closes this result set, as JDBC requires.
                    rs.getStatement().close();
                    eddyModel.fireTableDataChanged();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }

            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports the lines of one requisition chosen in DlgImportarRcmsLote. The requisition number
     * and year are read once setVisible returns, and fromRCMS is raised before anything else so
     * that salvarItem takes its import path. A count check then warns about a repeat import, the
     * progress dialog is shown, and the import body runs.
     */
    private void lblImportarRequisicaoMouseClicked(MouseEvent evt) {
        DlgImportarRcmsLote dlg = new DlgImportarRcmsLote(acesso);
        dlg.setVisible(true);
        final int rcms = dlg.resultado;
        final int exercicio = dlg.exercicio;
        fromRCMS = true;
        dlg.dispose();

        // Import body. For each RCMS item, a material already in the table gets its quantity
        // raised and a link row is added; any other material becomes a new row saved through
        // salvarItem with the requisition id.
        t1 = new Thread() {
            @Override
            public void run() {
                String sql = "select id_material, descricao, unidade, quantidade from RCMS_ITEM WHERE  ID_RCMS=" + rcms + " AND ID_EXERCICIO=" + exercicio + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);
                System.out.println(sql);
                try {
                    ResultSet qry = transacao.createStatement().executeQuery(sql);
                    while (qry.next()) {

                        //SE O MATERIAL JÁ ESTÁ PRESENTE NO LOTE, ATUALIZAR SUA QUANTIDADE
                        try {
                            // For a code not in the map, get returns null and unboxing it to int
                            // throws NullPointerException. That sends control to the catch below,
                            // which inserts a new row. Any other exception in this block leads
                            // there too.
                            int line = current_itens.get(qry.getString(1));
                            double old_quantity = Util.parseBrStrToDouble(eddyModel.getValueAt(line, 2).toString());
                            int id_proc_item = (chave_tabela.get(line))[0];
                            int id_lote_item = (chave_tabela.get(line))[1];

                            // Records how much of this requisition went into the existing lot row,
                            // keyed by the row's OBTANIX_PROCESSO_LOTE ids.
                            sql = "INSERT INTO OBTANIX_LOTE_RCMS (id_processo_item, ID_LOTE_ITEM, ID_RCMS, QUANTIDADE)\n"
                                    + "VALUES(" + id_proc_item + ", " + id_lote_item + ", " + rcms + ", " + qry.getDouble(4) + ")";
                            Statement s = transacao.createStatement();
                            s.executeUpdate(sql);
                            s.close();

                            // Merges quantities. For example, an existing quantity of 10 plus 5
                            // from the requisition becomes 15, which is shown in the cell and
                            // written to OBTANIX_PROCESSO_LOTE.
                            eddyModel.setValueAt(Util.formatarDecimal("#,##0.00", (qry.getDouble(4) + old_quantity)), line, 2);
                            sql = "UPDATE OBTANIX_PROCESSO_LOTE \n"
                                    + "SET QUANTIDADE=" + (qry.getDouble(4) + old_quantity) + "\n"
                                    + "WHERE ID_PROCESSO_ITEM = " + id_proc_item + "    AND ID_LOTE_ITEM=" + id_lote_item;
                            s = transacao.createStatement();
                            s.executeUpdate(sql);
                            s.close();
                            eddyModel.fireTableDataChanged();

                        } //SE NÃO, APENAS INSERIR O NOVO MATERIAL
                        catch (Exception e) {
                            // The lines below write into linhaEdicao, so they rely on this insert
                            // having created a new editing row at the end of the table.
                            modeloTeclas.invocarInserir();
                            if (qry.getObject(1) != null) {
                                // The raw code is stored here and salvarItem unmasks it. The map
                                // entry points at the new last row.
                                linhaEdicao.setCellData(0, qry.getString(1));
                                current_itens.put(qry.getString(1), eddyModel.getRowCount() - 1);
                            } else {
                                linhaEdicao.setCellData(0, null);
                            }
                            linhaEdicao.setCellData(1, qry.getString(2));
                            linhaEdicao.setCellData(2, Util.formatarDecimal("#,##0.00", qry.getDouble(4)));
                            // With fromRCMS set, passing the requisition id makes salvarItem write
                            // the lot row, an OBTANIX_LOTE_ITEM row and its OBTANIX_LOTE_RCMS
                            // link.
                            modeloTeclas.setStatusTabela(salvarItem(rcms));
                            eddyModel.fireTableDataChanged();
                        }
                    }
                    qry.getStatement().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after the loop whether or not the loop failed, so later manual saves
                // take the normal path.
                fromRCMS = false;
                dlgProgress.dispose();
                t1.stop();
            }
        };

        // The requisition counts as already imported when its item count equals the links recorded
        // in obtanix_memorial_rcms plus obtanix_lote_rcms. For example, 4 items against 1 plus 3
        // links asks the user, while 4 against 1 plus 2 does not. A failure here is only printed,
        // and the import continues.
        try {
            String sql = "select count(id_regrcms) from rcms_item where ID_RCMS=" + rcms + " AND ID_EXERCICIO=" + exercicio + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);
            ResultSet qry1 = transacao.createStatement().executeQuery(sql);

            sql = "select count(id_processo_item) from obtanix_memorial_rcms where id_rcms=" + rcms;
            ResultSet qry2 = transacao.createStatement().executeQuery(sql);

            sql = "select count(id_lote_item) from obtanix_lote_rcms where id_rcms=" + rcms;
            ResultSet qry3 = transacao.createStatement().executeQuery(sql);

            qry1.next();
            qry2.next();
            qry3.next();
            if (qry1.getInt(1) == (qry2.getInt(1) + qry3.getInt(1))) {
                if (!Util.confirmado("Rcms Nº. " + rcms + "/" + exercicio + " já importada, deseja importá-la novamente?")) {
                    qry1.getStatement().close();
                    qry2.getStatement().close();
                    qry3.getStatement().close();
                    // Declining leaves the table untouched and resets the flag raised above.
                    fromRCMS = false;
                    return;
                }
            }

            qry1.getStatement().close();
            qry2.getStatement().close();
            qry3.getStatement().close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The progress dialog is owned by thisWindow, which is null unless setThisDialog was
        // called.
        dlgProgress = new DlgProgresso(thisWindow, 0, 0);
        dlgProgress.setIndeterminado(true);
        dlgProgress.setVisible(true);
        dlgProgress.getLabel().setText("IMPORTANDO REQUISIÇÃO");

        // run() is called directly, so the body executes on the calling thread and the import has
        // finished when this method returns.
        t1.run();
    }

    private void scrlItemKeyPressed(KeyEvent evt) {
    }

    private void scrlItemKeyTyped(KeyEvent evt) {
    }

    /**
     * Leaving the observation box saves the row being edited, and the alteration branch of
     * salvarItem writes the observation text.
     */
    private void txtObservacaoFocusLost(java.awt.event.FocusEvent evt) {
        if (linhaEdicao != null) {
            modeloTeclas.setStatusTabela(modeloTeclas.salvar());
        }
    }

    /**
     * Entering the observation box puts the selected row into alteration, because only the
     * alteration update writes OBSERVACAO. With no row selected, alterarItem shows a warning
     * instead.
     */
    private void txtObservacaoFocusGained(java.awt.event.FocusEvent evt) {
        modeloTeclas.setStatusTabela(modeloTeclas.alterar());
    }

    private void scrlItemMouseClicked(MouseEvent evt) {
    }

    private void lblRemoverMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarRemover();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarCancelar();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarSalvar();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarAlterar();
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarInserir();
    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        cancelar();
    }

    /**
     * When Salvar is enabled, a row is still being edited, so it is saved first. Closing with
     * result 1 follows in every case.
     */
    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (lblSalvar.isEnabled())
        {
            modeloTeclas.invocarSalvar();
        }
        salvarRegistro();
    }

    private void tbllItemMouseClicked(MouseEvent evt) {
        atualizaObservacao(0);
    }

    /**
     * Shows the OBSERVACAO of the row at the selected index plus indice. indice is 1 or -1 for
     * arrow keys because keyPressed runs before the selection moves; for example, with row 3
     * selected, pressing Down reads row 4. An index outside chave_tabela (at the first or last
     * row, or with nothing selected and indice 0) throws, and the exception is only printed,
     * leaving the old text.
     */
    private void atualizaObservacao(int indice) {
        try {
            ResultSet qry = transacao.createStatement().executeQuery("SELECT OBSERVACAO\n"
                    + "FROM OBTANIX_PROCESSO_LOTE\n"
                    + "WHERE ID_LOTE_ITEM = " + chave_tabela.get(tblItem.getSelectedRow() + indice)[1] + "\n"
                    + "    AND ID_PROCESSO_ITEM = " + id_processo_item);
            // With no matching row, the box keeps the text it showed before.
            if (qry.next()) {
                txtObservacao.setText(qry.getString(1));
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only while navigating, so arrows pressed during an edit leave the observation box
     * alone. Key codes 40 and 38 are KeyEvent.VK_DOWN and VK_UP.
     */
    private void tblItemKeyReleased(KeyEvent evt) {
        if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO) {
            if (evt.getKeyCode() == 40) {
                atualizaObservacao(1);
            } else if (evt.getKeyCode() == 38) {
                atualizaObservacao(-1);
            }
        }
    }

    /**
     * Discards the whole lot of this process item. Every OBTANIX_PROCESSO_LOTE and
     * OBTANIX_LOTE_RCMS row with its id is deleted, not just the rows added in this session, and
     * the panel closes with the result left at -1. A SQL failure is printed, and the panel still
     * closes.
     */
    public void cancelar() {

        try {
            String sql = "DELETE FROM OBTANIX_PROCESSO_LOTE WHERE ID_PROCESSO_ITEM =  " + id_processo_item;
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();

            sql = "DELETE FROM OBTANIX_LOTE_RCMS WHERE ID_PROCESSO_ITEM = " + id_processo_item;
            s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        fechar();
    }

    /**
     * Runs the base close first, then notifies the callback if one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    /**
     * Rows were already written by each item save, so only the result flag changes before closing.
     */
    private void salvarRegistro() {
        resultado = 1;
        fechar();
    }

    /**
     * Appends an empty editable row, colours it for insertion, selects it and marks it as the
     * editing row. The returned INSERCAO status tells salvarItem to insert rather than update.
     */
    private StatusTabela inserirItem() {
        linhaEdicao = eddyModel.addRow();
        int posicao = eddyModel.getRowIndex(linhaEdicao);
        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        eddyModel.fireTableRowsInserted(posicao, posicao);
        tblItem.setRowSelectionInterval(posicao, posicao);
        tblItem.setEditingRow(posicao);
        linhaEdicao.setRowEditable(true);
        eddyModel.fireTableRowsUpdated(posicao, posicao);
        return StatusTabela.INSERCAO;
    }

    /**
     * Starts editing the selected row after copying each cell into linhaAntiga, so a cancel can
     * restore the values and a save can see the material code the row had. With nothing selected,
     * it warns and returns the current status, leaving the mode unchanged.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);
            linhaEdicao.setRowEditable(true);
            eddyModel.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        }
        Util.mensagemAlerta("Selecione um item!");
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Copies the snapshot back cell by cell. linhaAntiga is set only by alterarItem, so this
     * applies only to a row under alteration.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Ends editing of the current row. A row being inserted is removed from the model, while an
     * altered row gets its old values back and loses its edit colouring. It always returns
     * navigation, even when no row was being edited.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // Pointing the table at an invalid cell makes JTable stop the active cell editor
            // first, so a half-typed value is committed before the row is removed or restored.
            tblItem.editCellAt(-1, -1);
            // Any status other than alteration is treated as an insertion. The new row has no
            // chave_tabela entry yet, so only the model row is removed.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * A row needs a non-empty description in column 1 to be saved; the code and the quantity may
     * be blank.
     */
    private boolean podeSalvarItem() {
        if (Util.extrairStr(linhaEdicao.getCell(1).getData()).isEmpty()) {
            Util.mensagemAlerta("Selecione um material ou serviço!");
            return false;
        }
        return true;
    }

    /**
     * Writes linhaEdicao to the database and returns the next status. It returns navigation on
     * success, or the current status when validation or the duplicate check fails, so the row
     * stays in edit. The branch follows the table status (insertion or alteration) and, for
     * insertion, fromRCMS; id_rcms is used only on the import path. SQL errors are rethrown
     * unchecked.
     */
    private StatusTabela salvarItem(int id_rcms) {

        try {
            // Stops any active cell editor so the value being typed reaches the row before it is
            // read.
            if (tblItem.getCellEditor() != null) {
                tblItem.getCellEditor().stopCellEditing();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        try {
            if (!podeSalvarItem()) {
                return modeloTeclas.getStatusTabela();
            } else {

                // The unmasked code keeps its raw form for the map key. For SQL it becomes a Java
                // null, which concatenates as the literal null, when blank, or a quoted string
                // otherwise.
                String id_material = Util.desmascarar("###.####", Util.extrairStr(linhaEdicao.getCell(0).getData()));
                String chave_material = id_material;
                if (id_material.trim().equals("")) {
                    id_material = null;
                } else {
                    id_material = Util.quotarStr(id_material);
                }

                // An unparsable quantity falls back to 1, and that value is also written back into
                // the cell as a number.
                double quantidade = 1;
                try {
                    quantidade = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(2).getData()));
                } catch (Exception e) {
                    linhaEdicao.setCellData(2, quantidade);
                }

                String descricao = "";
                try {
                    descricao = (linhaEdicao.getCell(1).getData()).toString();
                } catch (Exception e) {
                }

                // Index of the edited row, used for chave_tabela, for current_itens and for the
                // repaint at the end.
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
                    int id_lote_item_rcms = 0;
                    // The next lot item id is one past the highest for this process item. For
                    // example, existing ids 1, 2 and 4 give 5, and no rows give 1.
                    String sql = "SELECT (COALESCE(MAX(ID_LOTE_ITEM), 0) + 1)\n"
                            + "FROM OBTANIX_PROCESSO_LOTE \n"
                            + "WHERE ID_PROCESSO_ITEM = " + id_processo_item;
                    ResultSet rs = transacao.createStatement().executeQuery(sql);
                    rs.next();
                    int id_lote_item = rs.getInt(1);
                    rs.getStatement().close();

                    // Manual inserts refuse a material already in this lot. Imports reach this
                    // method only for codes the map did not hold, so they skip the check.
                    if (!fromRCMS) {
                        sql = "SELECT COUNT(ID_LOTE_ITEM) \n"
                                + "FROM OBTANIX_PROCESSO_LOTE \n"
                                + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                                + "    AND ID_MATERIAL = " + id_material;

                        ResultSet qry = transacao.createStatement().executeQuery(sql);
                        qry.next();
                        // A blank code reaches the query as ID_MATERIAL = null, which matches no
                        // row, and the second condition also keeps it from counting as a
                        // duplicate.
                        if ((qry.getInt(1) != 0) && (id_material != null && !id_material.isEmpty())) {
                            Util.mensagemErro("Item já está presente na tabela atual! Verifique.");
                            qry.getStatement().close();
                            qry.close();
                            return modeloTeclas.getStatusTabela();
                        } else {
                            qry.getStatement().close();
                            qry.close();
                            sql = "INSERT INTO OBTANIX_PROCESSO_LOTE "
                                    + "(ID_PROCESSO_ITEM, ID_LOTE_ITEM, "
                                    + "DESCRICAO, ID_MATERIAL, QUANTIDADE) "
                                    + "VALUES "
                                    + "(" + id_processo_item
                                    + ", " + id_lote_item
                                    + ", " + Util.quotarStr(descricao)
                                    + ", " + id_material
                                    + ", " + quantidade
                                    + ")";
                            try {
                                Statement s = transacao.createStatement();
                                s.executeUpdate(sql);
                                s.close();
                            } catch (Exception e) {
                                Util.erro("Falha ao efetuar insert no lote", e.getMessage());
                                e.printStackTrace();
                            }

                        }
                    } else {
                        sql = "INSERT INTO OBTANIX_PROCESSO_LOTE (ID_PROCESSO_ITEM,\n"
                                + "ID_LOTE_ITEM, DESCRICAO, ID_MATERIAL, QUANTIDADE)\n"
                                + "VALUES (" + id_processo_item + ", " + id_lote_item + ", " + Util.quotarStr(descricao) + ", " + id_material + ", " + quantidade + ")";
                        Statement s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();

                        // The OBTANIX_LOTE_ITEM id is one past the highest in that whole table,
                        // not per process item. It keys both the new OBTANIX_LOTE_ITEM row and its
                        // OBTANIX_LOTE_RCMS link.
                        sql = "SELECT (COALESCE(MAX(ID_LOTE_ITEM), 0) + 1)\n"
                                + "FROM OBTANIX_LOTE_ITEM";
                        ResultSet rs2 = transacao.createStatement().executeQuery(sql);
                        rs2.next();
                        id_lote_item_rcms = rs2.getInt(1);
                        rs2.getStatement().close();

                        sql = "INSERT INTO OBTANIX_LOTE_ITEM (ID_LOTE_ITEM, ID_PROCESSO_ITEM,\n"
                                + "DESCRICAO, ID_MATERIAL, QUANTIDADE) VALUES (\n"
                                + id_lote_item_rcms + ", " + id_processo_item + ", " + Util.quotarStr(descricao) + ", " + id_material + ", " + quantidade + ")";

                        s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();

                        sql = "INSERT INTO OBTANIX_LOTE_RCMS (ID_PROCESSO_ITEM,\n"
                                + "ID_LOTE_ITEM, ID_RCMS, QUANTIDADE) VALUES(\n"
                                + id_processo_item + ", " + id_lote_item_rcms + ", " + id_rcms + ", " + quantidade + ")";
                        s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    }

                    // Appended last, matching the row that inserirItem appended; index 2 stays 0
                    // for manual inserts.
                    Integer[] chave = new Integer[3];
                    chave[0] = id_processo_item;
                    chave[1] = id_lote_item;
                    chave[2] = id_lote_item_rcms;
                    chave_tabela.add(chave);
                    if (id_material != null) {
                        // Points the raw code at the last row, on the same assumption that the new
                        // row is the last one.
                        current_itens.put(chave_material, eddyModel.getRowCount() - 1);
                    }

                } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                    // The lot id does not change on alteration; it is reused both as the key and
                    // as the value set below.
                    int id_lote_item = chave_tabela.get(idx_edicao)[1];

                    try {
                        // Reads the code the row had before editing. If that code was registered
                        // in the map, its entry is dropped and the requisition links of this lot
                        // row are deleted, even when the code is unchanged. Failures here are only
                        // printed.
                        String id_material_antigo = linhaAntiga.getCell(0).getData() != null ? Util.desmascarar("###.####", Util.extrairStr(linhaAntiga.getCell(0).getData())) : "";
                        String chave_antiga = id_material_antigo;
                        if (id_material_antigo.trim().equals("")) {
                            id_material_antigo = null;
                        } else {
                            id_material_antigo = Util.quotarStr(id_material_antigo);
                        }
                        if (current_itens.containsKey(chave_antiga)) {
                            current_itens.remove(chave_antiga);

                            String sql = "DELETE FROM OBTANIX_LOTE_RCMS\n"
                                    + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                                    + "    AND ID_LOTE_ITEM = " + id_lote_item;
                            Statement s = transacao.createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Writes every column of the row plus the observation box text, which is why
                    // observation edits are stored through this branch.
                    String sql = "UPDATE OBTANIX_PROCESSO_LOTE \n"
                            + "SET ID_MATERIAL = " + id_material + ", \n"
                            + "    QUANTIDADE = " + quantidade + ",\n"
                            + "    OBSERVACAO = " + Util.quotarStr(txtObservacao.getText()) + ",\n"
                            + "    DESCRICAO = " + Util.quotarStr(descricao) + ", \n"
                            + "    ID_LOTE_ITEM = " + id_lote_item + "\n"
                            + "WHERE ID_LOTE_ITEM = " + id_lote_item + "\n"
                            + "    AND ID_PROCESSO_ITEM = " + id_processo_item;

                    Statement s = transacao.createStatement();
                    s.executeUpdate(sql);
                    s.close();

                    // Index 1 is reassigned the same id, so the key array keeps its values.
                    Integer[] chave = chave_tabela.get(idx_edicao);
                    chave[1] = id_lote_item;
                    chave_tabela.set(idx_edicao, chave);
                    // The code is mapped again at the row's current index, after the old entry was
                    // removed above.
                    if (id_material != null) {
                        current_itens.put(chave_material, idx_edicao);
                    }
                }
                // Whichever branch ran, the row leaves edit mode and loses its colouring before
                // the status returns to navigation.
                EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
                row.setRowEditable(false);
                row.setRowForeground(null);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
                linhaEdicao = null;

                return StatusTabela.NAVEGACAO;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Deletes the selected lot row and its requisition links, then removes the row from the map,
     * the key list and the model, in that order. removerIndiceItens and the list removal read the
     * selection before the model row is gone. When question is true, it asks for confirmation and
     * fires a row-deleted event; when false, it skips both and repaints the whole table instead.
     */
    private StatusTabela removerItem(boolean question) {

        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }

        if (!question || Util.confirmado("Deseja remover o item selecionado?")) {

            int id_proc_item = chave_tabela.get(tblItem.getSelectedRow())[0];
            int id_lote_item = chave_tabela.get(tblItem.getSelectedRow())[1];
            // This is null for rows loaded from the database, so the link delete below falls back
            // to the lot item id.
            Integer id_lote_item_rcms = chave_tabela.get(tblItem.getSelectedRow())[2];

            String sql = "DELETE FROM OBTANIX_PROCESSO_LOTE"
                    + " WHERE ID_LOTE_ITEM = " + id_lote_item
                    + "    AND ID_PROCESSO_ITEM = " + id_proc_item;

            // The affected-row count decides below whether the table is updated; any count other
            // than one leaves the table unchanged.
            int itensAfetados = acesso.executarUpdate(transacao, sql);

            try {

                // Runs before the count is checked, so link rows may already be deleted when the
                // checks below report an error.
                sql = "DELETE FROM OBTANIX_LOTE_RCMS\n"
                        + "WHERE ID_PROCESSO_ITEM = " + id_proc_item + "\n"
                        + " AND ID_LOTE_ITEM = " + (id_lote_item_rcms != null ? id_lote_item_rcms : id_lote_item);

                Statement s = transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            if (itensAfetados == 0) {
                Util.mensagemErro("Nenhum item removido!");
                return modeloTeclas.getStatusTabela();
            } else if (itensAfetados > 1) {
                Util.mensagemErro("Múltiplos itens afetados!");
                return modeloTeclas.getStatusTabela();
            }

            // Shifts map indices above the removed row down by one before the row leaves the
            // model.
            removerIndiceItens(tblItem.getSelectedRow());
            chave_tabela.remove(tblItem.getSelectedRow());
            eddyModel.removeRow(tblItem.getSelectedRow());
            if (question) {
                eddyModel.fireTableRowsDeleted(tblItem.getSelectedRow(), tblItem.getSelectedRow());
            }
        }

        if (!question) {
            eddyModel.fireTableDataChanged();
        }

        return modeloTeclas.getStatusTabela();
    }

    /**
     * Keeps current_itens aligned after row indice is deleted. Entries pointing at that row are
     * dropped and higher ones move down by one; for example, {A:0, B:2, C:3} with indice 2 becomes
     * {A:0, C:2}. The key set is copied first because the loop changes the map.
     */
    private void removerIndiceItens(int indice) {
        for (String chave : new ArrayList<>(current_itens.keySet())) {
            int linha = current_itens.get(chave);
            if (linha == indice) {
                current_itens.remove(chave);
            } else if (linha > indice) {
                current_itens.put(chave, linha - 1);
            }
        }
    }

    private void pesquisarMaterial() {
    }

    /**
     * Opens the material search for the text typed in the description column, and its callback
     * fills the row's code and name. If configuration entry 14 equals 1, the dialog searches by
     * description; in the callback, 0 shows the material name and any other value shows the
     * description. x and y are final copies that the anonymous callback can capture.
     */
    private void procurarMaterial(String descricao, final int linha, final int coluna) {
        final int x = linha;
        final int y = coluna;

        int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
        boolean usarDesc = false;

        if (usarDescricao == 1) {
            usarDesc = true;
        }

        DlgBuscaMaterial dlg = new DlgBuscaMaterial(acesso, -1, -1, usarDesc, new DlgBuscaMaterial.Callback() {

            public void acao(DlgBuscaMaterial.Material m) {
                // A search that returns no material clears both the code and the name of the row.
                if (m == null) {
                    eddyModel.getCellAt(x, 0).setData(null);
                    eddyModel.getCellAt(x, 1).setData(null);
                    eddyModel.fireTableRowsUpdated(x, x);
                } else {
                    int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);

                    // The cells are set directly rather than through setValueAt, so the model's
                    // code lookup and search trigger do not run again.
                    eddyModel.getCellAt(x, 0).setData(Util.mascarar("###.####", m.getId_material()));

                    if (usarDescricao == 0) //Nome
                    {
                        eddyModel.getCellAt(x, 1).setData(m.getNome());
                    } else //Descricao
                    {
                        eddyModel.getCellAt(x, 1).setData(m.getDescricao());
                    }
                    eddyModel.fireTableRowsUpdated(x, x);
                }
            }
        }, Global.exercicio, Global.Orgao.id, false, null, false, false);
        dlg.buscar(descricao);

    }

    /**
     * Returns the NOME of the first active material (INATIVO not 'S') with this code, or null when
     * none exists. The code arrives unmasked and is quoted here.
     */
    private String getDescricaoMaterial(String id_material) {
        String sql = "select first 1 NOME from ESTOQUE_MATERIAL "
                + "where INATIVO <> 'S' AND ID_MATERIAL = " + Util.quotarStr(id_material);
        ResultSet rs = null;
        try {
            rs = transacao.createStatement().executeQuery(sql);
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
     * Creates the table, its model, the cell editors, the columns and the ModeloTeclas that drives
     * insert, alter, save, cancel and remove. It must run after initComponents, because the table
     * is placed in scrlItem.
     */
    private void iniciarTabela() {
        //inicia tabela de itens
        tblItem = new JTable();
        eddyModel = new EddyTableModel() {

            // In column 0, an edited code is unmasked and looked up: the name goes into column 1,
            // and an unknown code clears both cells. In column 1 with Enter pressed, the typed
            // text is not stored but starts a material search. Anything else is stored as given.
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                if (coluna == 0) {
                    String id_material = Util.desmascarar("###.####", Util.extrairStr(object));
                    String descricao = getDescricaoMaterial(id_material);
                    if (descricao == null) {
                        object = null;
                    }
                    // Column 1 is written before column 0, both through super, so this override is
                    // not re-entered.
                    super.setValueAt(descricao, linha, 1);
                    eddyModel.fireTableCellUpdated(linha, 1);
                    super.setValueAt(object, linha, coluna);
                } else if (coluna == 1 && enter_pressed) {
                    String descricao = Util.extrairStr(object);
                    procurarMaterial(descricao, linha, coluna);
                    enter_pressed = false;
                } else {
                    super.setValueAt(object, linha, coluna);
                }
            }
        };
        tblItem.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                // Flags Enter in the description column for setValueAt; the flag is cleared once
                // the search starts.
                if (tblItem.getSelectedColumn() == 1 && evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    enter_pressed = true;
                }
            }
        });
        tblItem.setFont(new Font("Dialog", 0, 11));

        scrlItem.setViewportView(tblItem);

        //inicia editores
        edtMaterial = new JTextField();
        edtCodMaterial = new EddyFormattedTextField();
        edtQuantidade = new EddyNumericField();
        edtMaterial.setFont(new Font("Dialog", 0, 11));
        edtCodMaterial.setFont(new Font("Dialog", 0, 11));
        edtQuantidade.setFont(new Font("Dialog", 0, 11));

        // The code editor uses the same ###.#### mask that the cells display and that setValueAt
        // removes.
        edtCodMaterial.setMask("###.####");

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód. material");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtCodMaterial));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtQuantidade));

        //ajusta tamanho e renderizadores nas colunas
        int[] tamanhoColunas = new int[]{30, 160, 20};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);

        }

        // Routes the keyboard and link-label actions to the item methods. salvar passes -1 as the
        // requisition id, which is used only when fromRCMS is set.
        modeloTeclas = new ModeloTeclas() {

            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem(-1);
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return removerItem(true);
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            public StatusTabela personalizado(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F9 && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
                    pesquisarMaterial();
                }
                return getStatusTabela();

            }

            // Only the enabled state of the link labels changes here. While inserting or altering,
            // only Salvar and Cancelar are active; while navigating, only Inserir, Alterar and
            // Remover are. Nothing happens when the status does not change.
            @Override
            public void setStatusTabela(StatusTabela statusTabela) {

                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO: {
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        }
                        case NAVEGACAO: {
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                        }
                    }
                    super.setStatusTabela(statusTabela);
                }
            }

        };
        modeloTeclas.instalar(tblItem);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets the owner window used by the progress dialog during imports.
     */
    public void setThisDialog(JDialog dlg) {
        thisWindow = dlg;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the form: a title bar, a centre panel with the lot label, the item table, the
        // observation box and the action links, and a bottom bar with the two buttons.
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        scrlItem = new JScrollPane();
        txtObjeto = new JTextField();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        jScrollPane1 = new JScrollPane();
        txtObservacao = new JTextArea();
        lblImportarRequisicao = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Cadastro de Lote");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(485, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel3.setText("Lote:");

        scrlItem.setBackground(new Color(250, 250, 250));
        scrlItem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrlItemMouseClicked(evt);
            }
        });
        scrlItem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                scrlItemKeyPressed(evt);
            }
            public void keyTyped(KeyEvent evt) {
                scrlItemKeyTyped(evt);
            }
        });

        // The lot description is shown read-only; the constructor fills it after the table has
        // loaded.
        txtObjeto.setEditable(false);
        txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtObjeto.setName(""); // NOI18N
        txtObjeto.setPreferredSize(new Dimension(128, 21));

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        txtObservacao.setColumns(20);
        txtObservacao.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtObservacao.setRows(5);
        txtObservacao.setName(""); // NOI18N
        // Focus hooks that switch the selected row into alteration on entry and save it on exit.
        txtObservacao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtObservacaoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtObservacaoFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(txtObservacao);

        lblImportarRequisicao.setBackground(new Color(255, 255, 255));
        lblImportarRequisicao.setText("Importar Requisição");
        lblImportarRequisicao.setName(""); // NOI18N
        lblImportarRequisicao.setOpaque(false);
        lblImportarRequisicao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImportarRequisicaoMouseClicked(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Horizontally, the table and the observation box stretch to the full width, and the
        // import link is pushed to the right after the edit links.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlItem, GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 531, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 141, Short.MAX_VALUE)
                        .add(lblImportarRequisicao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, only the table grows with the panel; the observation box keeps a height of
        // 68.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtObjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlItem, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblImportarRequisicao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The mnemonics F and C give keyboard access to the two buttons.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The bottom bar holds the save-and-close button followed by the cancel button, which is
        // fixed at 95 pixels wide.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(356, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>

    // Variables declaration
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JLabel jLabel3;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    /**
     * setStatusTabela toggles the enabled state of these link labels as the table moves between
     * navigation and editing.
     */
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblImportarRequisicao;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    /**
     * Holds the item table created in iniciarTabela.
     */
    private JScrollPane scrlItem;
    private JTextField txtObjeto;
    /**
     * Shows the observation of the selected row; its text is stored only by the alteration update
     * in salvarItem.
     */
    private JTextArea txtObservacao;
    // End of variables declaration
}
