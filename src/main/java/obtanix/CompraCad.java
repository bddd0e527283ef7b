/*
 * Builds supplier purchase orders (COMPRA header rows plus COMPRA_ITEM rows) from a bidding
 * process, handling one supplier at a time. The constructor resolves the process and modality,
 * opens CompraFornecedor to collect a queue of suppliers, and nextSupplier takes the head of that
 * queue, loads its name and the fiches (budget sheets) that fit it. Choosing a fiche fills the
 * sub-element combo and the item grid; preencherGrid keeps eddyModel rows and the vector_itens
 * arrays in the same order. Saving validates through permitirSalvar, inserts the header, lets
 * saveItens insert the items and mark the source items with BAIXA_OF, and commits. After that the
 * form loads the next queued supplier or closes. Every query and update runs on the one Connection
 * held in transaction, which this class commits and rolls back itself.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgImprimirCompra;
import comum.Funcao;
import comum.cadastro.Despesa;
import comum.compra.DlgSelecionarPrazo;
import comum.compra.ExportarOF;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import relatorio.RptOrdem;

/**
 * Form state is spread across fields that the helper methods read without receiving them as
 * parameters: preencherLabels sets id_processo and id_modalidade, nextSupplier sets id_supplier,
 * currentRCMS and materialSheet, and preencherGrid fills vector_itens. preencherFicha,
 * preencherGrid, checkContract and saveItens depend on those values, so they only give correct
 * results after the setters have run.
 */
public class CompraCad extends ModeloCadastro {

    /**
     * Stays insercao until permitirCadastroItem or preencherCampos switches it to alteracao.
     * possuiItens returns false and isDataValida enforces the last-purchase-date rule only while
     * it is insercao.
     */
    private ModeloCadastro.TipoOperacao operacao;
    private Acesso access;
    /**
     * Run by fechar after the base form closes, so the opener learns that the form ended. This
     * includes the case where the supplier dialog is cancelled inside the constructor.
     */
    private Callback callback;
    /**
     * changing_value is true while txtCodSubelementoKeyReleased selects a sub-element in code, so
     * txtSubelementoActionPerformed ignores that change. starting is true during setup and
     * novoRegistro's reset, so txtFichaActionPerformed ignores combo events fired while the form
     * is being cleared.
     */
    private boolean changing_value = false, starting = true;
    /**
     * Key of the order being handled. gerarChave sets it at save, gerarChaveTemporaria sets it in
     * permitirCadastroItem, and preencherCampos sets it when a stored record is loaded.
     * exibirTotal, saveItens and imprimirCompra use it to select and write rows.
     */
    private int id_compra;
    /**
     * The totals and balance formulas subtract vl_discount and add vl_ipi. With both at 0, the
     * total is the plain sum of the items.
     */
    private double vl_discount = 0, vl_ipi = 0;
    /**
     * True after iniciarCadastro and novoRegistro until permitirCadastroItem writes a header.
     * While it is true, permitirSalvar does not require stored items.
     */
    private boolean insertingFirstItem;
    /**
     * While true, selecionarFicha recalculates the budget and quota balances for the selected
     * fiche.
     */
    private boolean calcBalanceToSelectedSheet = true;
    /**
     * Marks a header created with a temporary negative key, through permitirCadastroItem or
     * setValor. preencherCampos then leaves the order-number field untouched instead of showing
     * the negative number.
     */
    private boolean temp = false;
    /**
     * The single connection from Acesso that every query and update here uses. Writes only become
     * permanent when this class calls commit on it, so work left uncommitted is dropped by
     * rollback in cancelar or by the save error path.
     */
    private Connection transaction;
    /**
     * Process key as stored in obtanix_processo. It is set by preencherLabels and emptied by the
     * search callback when no process is chosen. It filters fiches, grid items and contracts.
     */
    private String id_processo;
    /**
     * Modality id that goes with id_processo. It is -1 when no process is found. preencherGrid
     * compares it with 7, and checkContract compares it with 5 and 6.
     */
    private int id_modalidade;
    /**
     * One Object[8] per open item in the grid, in the same order as the grid rows. [0] and [7]
     * hold ID_PROCESSO_ITEM (as double and as int), [1] the quantity, [2] the material, [3] the
     * unit, [4] the description, [5] the unit price and [6] the total. Code indexes it by the
     * table's selected row, so adding or removing entries must keep it in step with eddyModel.
     */
    private Vector vector_itens = new Vector();
    /**
     * Supplier queue taken from CompraFornecedor. In each entry, [0] is the supplier id, [1] is
     * the RCMS id or null, and [2] is 0 for a material entry. nextSupplier reads and removes the
     * head entry.
     */
    private Vector<Object[]> vectorSuppliers;
    /**
     * Sub-element combo entries keyed by ID_REGDESPESA. preencherSubElemento clears and rebuilds
     * it whenever a fiche is chosen.
     */
    private Map<Integer, Valor> mapaSubelemento = new HashMap<>();
    private int id_supplier;
    /**
     * Set by nextSupplier from entry [2]. preencherFicha keeps fiches whose element class matches
     * it, and preencherGrid keeps items with or without ID_MATERIAL depending on it.
     */
    private boolean materialSheet = false;
    /**
     * -1 means the current supplier entry has no RCMS. That value switches preencherGrid to the
     * process-item queries and switches saveItens to marking process items instead of RCMS
     * memorial rows.
     */
    private int currentRCMS = -1;
    /**
     * Tooltip text by grid row index. preencherGrid fills it for the already-issued rows, and the
     * table's mouse-motion listener reads it.
     */
    private Hashtable<Integer, String> mouseHints = new Hashtable<>();
    private boolean prazoPgto;
    /**
     * linhaEdicaoQuantidade is the grid row whose quantity is being edited. alterarQuantidade
     * copies that row's cell data into linhaAntigaQuantidade before editing starts.
     */
    private EddyTableModel.Row linhaEdicaoQuantidade, linhaAntigaQuantidade;
    /**
     * Set to false when the user leaves the supplier dialog without a result. The opener can read
     * it after the constructor returns to find out that the form closed at once.
     */
    public boolean resultado = true;
    /**
     * When true, salvarRegistro also asks whether to export the order once the save succeeds.
     */
    private boolean exportarOfsRealizadas;
    /**
     * Key model installed on tblItem that supports a single cycle: alter a row's quantity, then
     * save it. Insert, cancel and remove throw UnsupportedOperationException, so this table has no
     * key-driven add, cancel or delete.
     */
    private ModeloTeclas modeloTeclasQuantidade = new ModeloTeclas() {

        // Starts quantity editing of the selected row through alterarQuantidade.
        @Override
        public StatusTabela alterar() {
            return alterarQuantidade();
        }

        // Ends quantity editing and stores the new quantity.
        @Override
        public StatusTabela salvar() {
            // Stopping the cell editor first moves the typed text into the model and fires
            // editingStopped, which recomputes the row total. Without this step salvarQuantidade
            // would read the quantity that was there before the user typed.
            if (tblItem.getCellEditor() != null) {
                tblItem.getCellEditor().stopCellEditing();
            }
            return salvarQuantidade();
        }

        public StatusTabela inserir() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public StatusTabela cancelar() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public StatusTabela remover() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Acts only on a real status change. It disables the Alterar link while a row is being
            // edited, so a second edit cannot start on top of it, and enables the link again on
            // return to navigation.
            if (statusTabela != getStatusTabela()) {
                switch (statusTabela) {
                    case ALTERACAO:
                        lblAlterar.setEnabled(false);
                        break;
                    case NAVEGACAO:
                        lblAlterar.setEnabled(true);
                        break;
                    default:
                        break;
                }
                super.setStatusTabela(statusTabela);
            }
        }
    };
    /**
     * Internal COMPRA columns that iniciarCadastro binds. Their values end up in the INSERT built
     * by gerarSqlInsercao, so they must be set before that call.
     */
    private CampoValor campoId_compra;
    private CampoValor campoId_exercicio;
    private CampoValor campoId_orgao;
    private CampoValor campoExcluida;
    private CampoValor campoOperador;
    private CampoValor campoReforco;
    private CampoValor campoPassado;
    private CampoValor campoAdiantamento;
    private CampoValor campoId_prazo;
    private CampoValor campoId_prazo_pgto;
    private CampoValor campoId_rcms;
    /**
     * processo holds the process number from obtanix_processo.processo, stored as ID_PROCESSO.
     * obtanix_2 holds id_processo itself, stored as ID_OBTANIX. preencherLabels sets both.
     */
    private CampoValor processo;
    private CampoValor obtanix_2;

    /**
     * Combo item holding a value and a display alias. For fiche entries it also holds the expense
     * code, and getElementoDaFicha reads the element digits from that code.
     */
    private class Valor extends eddydata.sql.Valor {

        private String despesa;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public Valor(Object valor, String alias) {
            super(valor, alias);
        }

        public Valor() {
            super();
        }
    }

    /**
     * Opens the form in normal mode, with consulta false.
     */
    public CompraCad(Acesso access, String[] valorChavePrimaria, Callback callback) {
        this(access, valorChavePrimaria, false, callback);
    }

    /**
     * Order matters: the modality combo must be filled before preencherLabels selects an entry in
     * it, and the header fields must be bound before a supplier is loaded. The supplier dialog
     * then decides whether the form continues or closes at once.
     */
    public CompraCad(Acesso access, String[] valorChavePrimaria, boolean consulta, Callback callback) {
        super(access);
        this.access = access;
        this.transaction = access.getConexao();
        this.callback = callback;
        initComponents();
        lblRequisitante.setText("");

        // Filled before preencherLabels runs, because preencherLabels selects the modality by
        // position id_modalidade - 1.
        preencherModalidade();

        iniciarCadastro(valorChavePrimaria, consulta);

        // A process preset in Global skips the search dialog. Otherwise buscarProcesso asks the
        // user, and its callback fills the same labels.
        if (Global.processo != null) {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        } else {
            buscarProcesso();
        }

        // The supplier picker is built from the resolved process and modality. finalResult and
        // htResults are read as soon as setVisible returns.
        CompraFornecedor prg = new CompraFornecedor(transaction, id_processo, id_modalidade);
        prg.setSize(1200, 600);
        prg.setLocationRelativeTo(null);
        prg.setVisible(true);
        Vector<Object[]> requisicoes = null;
        if (prg.finalResult) {
            // vectorSuppliers refers to the dialog's own vector, so nextSupplier removes entries
            // from that object. requisicoes is a separate copy.
            vectorSuppliers = prg.htResults;
            requisicoes = new Vector(prg.htResults);
        } else {
            // A cancelled pick closes the form, which also runs the callback, and returns before
            // any supplier is loaded.
            resultado = false;
            fechar();
            return;
        }
        // Loads the first supplier, which sets id_supplier and currentRCMS. checkContract reads
        // those values, so this call has to come first.
        nextSupplier();
        checkContract(requisicoes);
    }

    /**
     * Adds a listener to the quantity column's editor. When an edit is committed, it recomputes
     * that row's total and the fiche balance shown on screen. The column-1 editor must already be
     * a DefaultCellEditor, so this runs after iniciarTabela installs the editors.
     */
    private void instalarListeners() {

        DefaultCellEditor editorQuantidade = (DefaultCellEditor) tblItem.getColumnModel().getColumn(1).getCellEditor();
        editorQuantidade.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                // Uses the selected row, so it assumes the row being edited is the selected one.
                EddyTableModel.Row row = eddyModel.getRow(tblItem.getSelectedRow());
                // Cells 5 and 1 hold Brazilian-formatted text, such as "1,2345", and are parsed
                // back to doubles before the multiplication.
                double valor = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(5).getData()));
                double quant = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(1).getData()));
                // The unit price is rounded to four decimals before multiplying. For example,
                // price 1.23456 and quantity 2.5 give 1.2346 × 2.5 = 3.0865, which is shown as
                // "3,0865".
                double v1 = converterDoubleQuatroDecimais(valor);
                double vl_total = v1 * quant;
                eddyModel.setValueAt(Util.formatarDecimal("#,##0.0000", vl_total), tblItem.getSelectedRow(), 6);
                eddyModel.fireTableCellUpdated(tblItem.getSelectedRow(), 6);

                // Valor Atualizado
                double orcado = Util.parseBrStrToDouble(Util.extrairStr(txtOrcada.getText()));
                // The displayed balance is the budgeted amount minus this row's total. For
                // example, a budget of 10,000.00 and a row total of 3.0865 show 9,996.9135.
                double saldoAtualizado = Util.parseBrStrToDouble(Util.extrairStr(row.getCell(6).getData()));
                double valorAtualizado = orcado - saldoAtualizado;
                txtSaldoFicha.setValue(valorAtualizado);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Rounds a price to four decimals by formatting it with the default-locale DecimalFormat,
     * splitting on the comma, and joining the parts with a dot. For example, 1.23456 becomes
     * "1,2346", then "1.2346", then 1.2346. The pattern has no grouping separator, so large values
     * still split into exactly two parts. The method requires a locale whose decimal separator is
     * a comma. Otherwise the split gives one part and part[1] is out of bounds.
     */
    public static double converterDoubleQuatroDecimais(double precoDouble) {
        DecimalFormat fmt = new DecimalFormat("0.0000");
        String string = fmt.format(precoDouble);
        String[] part = string.split("[,]");
        String string2 = part[0] + "." + part[1];
        double preco = Double.parseDouble(string2);
        return preco;
    }

    /**
     * Without a selection it warns the user and keeps the current status. Otherwise it copies each
     * cell of the selected row into linhaAntigaQuantidade, then makes the row editable and colours
     * it as being changed. Returning ALTERACAO marks the editing state.
     */
    private StatusTabela alterarQuantidade() {

        if (tblItem.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclasQuantidade.getStatusTabela();
        }

        int posEdicao = tblItem.getSelectedRow();
        linhaEdicaoQuantidade = eddyModel.getRow(posEdicao);
        linhaAntigaQuantidade = new EddyTableModel.Row(linhaEdicaoQuantidade.getCellCount());
        for (int i = 0; i < linhaEdicaoQuantidade.getCellCount(); i++) {
            linhaAntigaQuantidade.setCellData(i, linhaEdicaoQuantidade.getCell(i).getData());
        }
        linhaEdicaoQuantidade.setRowEditable(true);
        linhaEdicaoQuantidade.setRowForeground(CorTabela.CorAlteracao);
        tblItem.setEditingRow(posEdicao);

        return StatusTabela.ALTERACAO;
    }

    /**
     * Writes the edited quantity back into vector_itens and recomputes the stored total from the
     * unit price without rounding. For example, 1.23456 × 2.5 gives 3.0864, while the grid shows
     * 3.0865 from the rounded price. It then refreshes the order total, locks the row again and
     * removes the edit colour.
     */
    private StatusTabela salvarQuantidade() {//Salvar ITEM
        if (tblItem.getSelectedRow() != -1) {

            int posEdicao = tblItem.getSelectedRow();
            linhaEdicaoQuantidade = eddyModel.getRow(posEdicao);

            eddyModel.fireTableRowsUpdated(posEdicao, posEdicao);

            // The vector_itens entry is found by the same index as the table row, which is why
            // both structures must stay in the same order.
            Object[] item = (Object[]) vector_itens.get(tblItem.getSelectedRow());
            // Parses the edited cell as Brazilian text, so "1,5" becomes 1.5.
            item[1] = Util.parseBrStrToDouble(linhaEdicaoQuantidade.getCell(1).getData().toString());
            item[6] = (Double) item[5] * (Double) item[1];
            vector_itens.set(tblItem.getSelectedRow(), item);
        }
        // exibirTotal sums the stored COMPRA_ITEM rows for id_compra. If that sum is zero while
        // the grid has rows, it uses the grid values instead.
        exibirTotal();

        linhaEdicaoQuantidade.setRowEditable(false);
        linhaEdicaoQuantidade.setRowForeground(null);
        // Looks up the row's current index in the model to repaint it, rather than reusing the
        // selection index.
        int posEdicao = eddyModel.getRowIndex(linhaEdicaoQuantidade);
        eddyModel.fireTableRowsUpdated(posEdicao, posEdicao);

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Fills in the contract number and the delivery and payment terms for the current supplier. It
     * first looks for a contract on the same process, modality and órgão. Failing that, it uses
     * the terms of the current RCMS. If neither query finds a row, it only shows an alert, and not
     * for modalities 5 and 6. SQL errors are printed and leave the fields as they were.
     */
    private void checkContract(Vector<Object[]> requisicoes) {
        try {
            String sql =
                    "select cc.id_contrato, cc.id_prazo, cc.prev_pgto \n"
                    + "from contabil_contrato cc \n"
                    + "where cc.id_processo = " + Util.quotarStr(processo.getValor()) + "\n"
                    + " and cc.id_modalidade = " + this.id_modalidade + "\n"
                    + " and cc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + " and cc.id_fornecedor = " + this.id_supplier;
            // Each ResultSet's statement is closed explicitly after use, because a new Statement
            // is created for every query on the shared connection.
            ResultSet qry = transaction.createStatement().executeQuery(sql);
            if (qry.next()) {
                txtContrato.setText(qry.getString(1));
                campoId_prazo.setValor(qry.getInt(2));
                campoId_prazo_pgto.setValor(qry.getInt(3));
                preencherPrazo();

                qry.getStatement().close();
                qry.close();

            } else {
                // Fallback to the RCMS row for currentRCMS in this órgão and exercise. When
                // currentRCMS is -1, the query looks up that id as given.
                sql = "select id_prazo, previsaopag \n"
                        + "from rcms \n"
                        + "where id_rcms = " + currentRCMS + " and id_orgao = " + Util.quotarStr(Global.Orgao.id) + " and id_exercicio = " + Global.exercicio;
                qry = transaction.createStatement().executeQuery(sql);
                if (qry.next()) {
                    campoId_prazo.setValor(qry.getInt(1));
                    campoId_prazo_pgto.setValor(qry.getInt(2));
                    preencherPrazo();

                    qry.getStatement().close();
                    qry.close();

                } else {
                    qry.getStatement().close();
                    qry.close();
                    // Modality ids 5 and 6 skip the missing-contract alert. Every other id shows
                    // it.
                    if (id_modalidade != 5 && id_modalidade != 6) {
                        Util.mensagemAlerta("ATENÇÃO! Fornecedor sem Contrato");
                    }

                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing once the queue is empty. Otherwise it reads the head entry: [2] == 0 sets
     * materialSheet, [1] gives the RCMS or -1, and [0] gives the supplier id. It loads the
     * supplier's name and only then removes the entry and reloads the fiches. A failed lookup is
     * printed and leaves the entry at the head.
     */
    private void nextSupplier() {
        if (vectorSuppliers != null && vectorSuppliers.size() > 0) {
            // The cast to int unboxes the entry, so [2] must hold an Integer.
            if ((int) vectorSuppliers.get(0)[2] == 0) {
                materialSheet = true;
            } else {
                materialSheet = false;
            }
            if (vectorSuppliers.get(0)[1] != null) {
                currentRCMS = (Integer) vectorSuppliers.get(0)[1];
                campoId_rcms.setValor(currentRCMS);
                txtRcms.setText(new Integer(currentRCMS).toString());
            } else {
                currentRCMS = -1;
                txtRcms.setText("");
            }
            id_supplier = (Integer) vectorSuppliers.get(0)[0];

            String sql = "select F.NOME from fornecedor f  where id_fornecedor=" + id_supplier + " and id_orgao=" + Util.quotarStr(Global.Orgao.id);
            try {
                ResultSet qry = transaction.createStatement().executeQuery(sql);
                // The result of next is not checked. If no supplier row matches, getString throws,
                // the catch below handles it, and the queue keeps the entry.
                qry.next();
                txtFornecedor.setText(qry.getString(1));
                txtCodFornecedor.setText(new Integer(id_supplier).toString());

                qry.getStatement().close();
                qry.close();
                // The entry is removed only after its name was loaded, so the next call moves on
                // to the following supplier.
                vectorSuppliers.remove(0);
                // preencherFicha depends on id_processo, id_modalidade and the materialSheet value
                // set just above.
                preencherFicha();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the process search. The callback receives the chosen process, or null. On null it
     * clears the labels and sets id_processo to "" and id_modalidade to -1, which later queries
     * then filter on.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transaction, new DlgBuscaProcesso.Callback() {
            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo == null) {
                    txtProcesso.setText("");
                    txtObtanix.setText("");
                    txtModalidade.setSelectedIndex(-1);
                    id_processo = "";
                    id_modalidade = -1;
                } else {
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                }
            }
        });

        // The list is limited to processes that have items, and it is not limited to the current
        // exercise.
        dlg.setExibirProcessosComItens(true);
        dlg.setPesquisarExercicio(false);
        dlg.setVisible(true);
    }

    /**
     * Loads the process number for the given process and modality in the current órgão and
     * exercise, and shows it on screen. On a miss it blanks the labels. The parameters are reset
     * locally first, so both fields still receive "" and -1.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        String sql = "select lp.processo, lp.objeto, lp.id_comissao "
                + "from obtanix_processo lp "
                + " where id_processo='" + id_processo + "' "
                + " and lp.id_modalidade = " + id_modalidade + " "
                + " and lp.id_orgao=" + Util.quotarStr(Global.Orgao.id) + " "
                + " and lp.id_exercicio=" + Global.exercicio;

        try {
            ResultSet qry = transaction.createStatement().executeQuery(sql);
            if (qry.next()) {
                processo.setValor(qry.getString(1));
                obtanix_2.setValor(id_processo);
                txtProcesso.setText(qry.getString(1));
                // The process key is shown with the "####/####" mask, so "12345678" is displayed
                // as "1234/5678".
                txtObtanix.setText(Util.mascarar("####/####", id_processo));
                // Selects by position, which assumes preencherModalidade added the modality with
                // id n at index n - 1.
                txtModalidade.setSelectedIndex(id_modalidade - 1);
            } else {
                txtProcesso.setText("");
                txtObtanix.setText("");
                txtModalidade.setSelectedIndex(-1);
                id_processo = "";
                id_modalidade = -1;
            }
            // Runs after both branches, so the fields always hold what was found, or the reset
            // values.
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            qry.getStatement().close();
            qry.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the full save. It validates the form, gives the order the next key (MAX+1), and inserts
     * the header. It asks about printing and exporting while the insert is still uncommitted. If
     * exactly one header row was written, it inserts the items and commits. Any exception rolls
     * back and stops without advancing. Printing and exporting happen after the commit, and then
     * the form either loads the next supplier or closes.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        int registrosAfetados = 0;
        // The check boxes are stored in CHAR columns as "S" or "N".
        String reforco = chkReforco.isSelected() ? "S" : "N";
        String passado = chkPassado.isSelected() ? "S" : "N";
        String adiantamento = chkAdiantamento.isSelected() ? "S" : "N";

        campoReforco.setValor(reforco);
        campoAdiantamento.setValor(adiantamento);
        campoPassado.setValor(passado);
        boolean imprimir = false;
        boolean exportar = false;
        String sql = null;
        try {
            System.out.println("gerando chave...");
            // The key is MAX(ID_COMPRA) + 1 within the exercise and órgão. For example, a maximum
            // of 41 gives 42, and no rows give 1. The number is shown at once, before the insert
            // is known to succeed.
            id_compra = gerarChave();
            txtNumero.setText(String.valueOf(id_compra));
            System.out.println("chave gerada...");
            campoId_compra.setValor(id_compra);
            campoId_exercicio.setValor(Global.exercicio);
            campoId_orgao.setValor(Global.Orgao.id);
            campoExcluida.setValor("N");
            campoOperador.setValor(Global.Usuario.login);

            // Prazo de entrega vindo da RCMS
            if (campoId_rcms.getValor() != null) {

                // A non-null ID_PRAZO on the RCMS overrides any delivery term that checkContract
                // took from a contract.
                sql = "select ID_PRAZO from RCMS where ID_RCMS = "
                        + campoId_rcms.getValor() + " and ID_ORGAO = "
                        + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = "
                        + Global.exercicio;

                ResultSet rs = getTransacao().createStatement().executeQuery(sql);

                if (rs.next() && rs.getObject("ID_PRAZO") != null) {
                    campoId_prazo.setValor(rs.getInt(1));
                }

            }

            // Builds the INSERT from the bound internal fields and the base form's registered
            // inputs, which is why every campo value is set above this line.
            sql = super.gerarSqlInsercao();
            System.out.println("sql gerado...");
            registrosAfetados = access.executarUpdate(transaction, sql);
            System.out.println("sql executado...");

            // Both questions are asked before the count check and the commit, so the answers are
            // collected while the header insert is still pending.
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Deseja imprimir a Ordem de Fornecimento?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.OK_OPTION) {
                imprimir = true;
            }

            if (exportarOfsRealizadas) {
                if (JOptionPane.showOptionDialog(this, "Deseja exportar a Ordem de Fornecimento?", "Confirmação",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.OK_OPTION) {
                    exportar = true;
                }
            }

            // Exactly one row must be affected. Zero rows and more than one row both end in the
            // catch block below, which rolls back.
            if (registrosAfetados == 0) {
                throw new Exception("O registro n?o foi salvo.", (Exception) null);
            } else if (registrosAfetados == 1) {
                // The items are written in the same transaction as the header, so one commit makes
                // both permanent, and a failure in saveItens rolls back both.
                saveItens();
                eddyModel.clearRows();
                transaction.commit();
            } else if (registrosAfetados > 1) {
                transaction.rollback();
                throw new Exception("M?ltiplos registros afetados.");
            }
            System.out.println("sql commit ok...");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                transaction.rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Printing runs after the commit, so the report query can read the rows just saved. Errors
        // during printing are swallowed.
        if (imprimir) {
            try {
                System.out.println("imprimir compra...");
                imprimirCompra();
                System.out.println("imprimir compra ok...");
            } catch (Exception e) {
            }
        }
        if (exportar) {
            // A modal dialog hosts the export panel. The panel's close callback disposes the
            // dialog, which lets the code continue past setVisible.
            final JDialog dlg = new JDialog();
            dlg.setModal(true);
            dlg.setTitle("Exportar OF");
            Callback callback_close = new Callback() {
                @Override
                public void acao() {
                    dlg.dispose();
                }
            };
            ExportarOF pan = new ExportarOF(access, Global.Orgao.id, Global.exercicio, Global.Competencia.mes, Global.compraAutomatica, true, Global.valorUfesp, Global.validarDtHomologa, Global.atualizaSiops, Global.Competencia.getValue(), callback_close, id_compra);

            dlg.setContentPane(pan);
            dlg.setSize(509, 318);
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);

        }

        // With suppliers left in the queue, the form resets for the next one. Otherwise it closes
        // and runs the callback.
        if (vectorSuppliers.size() > 0) {
            novoRegistro();
        } else {
            fechar();
        }

    }

    /**
     * Sets up the base form for the COMPRA table with the composite key (ID_COMPRA, ID_EXERCICIO,
     * ID_ORGAO). It registers the two panels and binds the internal columns, then fills the combos
     * and builds the grid. It starts in insertion mode with the date of the latest stored
     * purchase.
     */
    private void iniciarCadastro(String[] valorChavePrimaria, boolean consulta) {
        // Configurar cadastro
        super.setTabela("COMPRA");
        // The key is (ID_COMPRA, ID_EXERCICIO, ID_ORGAO). possuiItens and permitirCadastroItem
        // build and read key arrays in this order.
        super.getChavePrimaria().addCampo("ID_COMPRA", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("ID_EXERCICIO", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("ID_ORGAO", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCorpo);
        super.addContainer(pnlGrid);
        // The returned CampoValor handles are kept so the save methods can set each column's value
        // directly.
        campoId_compra = super.addCampoInterno("ID_COMPRA", Types.INTEGER, null);
        campoId_exercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        campoId_orgao = super.addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
        campoExcluida = super.addCampoInterno("EXCLUIDA", Types.CHAR, null);
        campoOperador = super.addCampoInterno("OPERADOR", Types.VARCHAR, null);
        campoReforco = super.addCampoInterno("REFORCO", Types.CHAR, null);
        campoPassado = super.addCampoInterno("PASSADO_FORNE", Types.CHAR, null);
        campoAdiantamento = super.addCampoInterno("ADIANTAMENTO", Types.CHAR, null);
        campoId_prazo = super.addCampoInterno("ID_PRAZO", Types.INTEGER, null);
        campoId_prazo_pgto = super.addCampoInterno("PREV_PGTO", Types.INTEGER, null);
        campoId_rcms = super.addCampoInterno("ID_RCMS", Types.INTEGER, null);
        processo = super.addCampoInterno("ID_PROCESSO", Types.VARCHAR, null);
        obtanix_2 = super.addCampoInterno("ID_OBTANIX", Types.VARCHAR, null);
        preencherCombos();
        iniciarTabela();
        operacao = ModeloCadastro.TipoOperacao.insercao;
        txtData.setText(getDataCompra());
        insertingFirstItem = true;
        // Cleared last, so fiche selections made during setup do not start loading sub-elements
        // and items too early.
        starting = false;
    }

    public EddyTableModel getEddyTableModel() {
        return this.eddyModel;
    }

    /**
     * A stored "S" checks the box. Any other value leaves it unchecked.
     */
    private void selecionarChecks() {
        chkReforco.setSelected(Util.extrairStr(campoReforco.getValor()).equals("S"));
        chkAdiantamento.setSelected(Util.extrairStr(campoAdiantamento.getValor()).equals("S"));
        chkPassado.setSelected(Util.extrairStr(campoPassado.getValor()).equals("S"));
    }

    /**
     * Returns false in insertion mode. Otherwise it counts the COMPRA_ITEM rows for the current
     * key. The key values are placed into the SQL as they are, so the órgão entry must already be
     * quoted. permitirCadastroItem stores it that way.
     */
    public boolean possuiItens() {
        try {
            if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                return false;
            }
            String c = "SELECT COUNT(*) FROM COMPRA_ITEM WHERE ID_COMPRA = " + this.getValor()[0]
                    + " AND ID_EXERCICIO = " + this.getValor()[1]
                    + " AND ID_ORGAO = " + this.getValor()[2];
            ResultSet rs = transaction.createStatement().executeQuery(c);
            rs.next();
            try {
                return rs.getInt(1) != 0;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            // SQL errors become unchecked exceptions, so callers do not handle them.
            throw new RuntimeException(ex);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for the next queued supplier: clears the key, totals, grid and balances,
     * restores the default date, and then loads the next supplier and its contract terms. starting
     * stays true during the clearing, so the fiche combo handler does not react to it.
     */
    public void novoRegistro() {
        System.out.println("novo registro inicio...");

        System.out.println("chave zerada...");
        super.setValor(null);
        System.out.println("chave zerada ok...");

        operacao = ModeloCadastro.TipoOperacao.insercao;

        System.out.println("campos limpados...");
        starting = true;
        System.out.println("campos limpados ok...");
        txtTotal.setText("");
        lblRequisitante.setText("");
        eddyModel.clearRows(true);
        chaveValorItem.clear();
        System.out.println("inserindo item vazio...");
        System.out.println("inserindo item vazio ok...");
        // The balance fields are set to zero directly, because no fiche is selected yet at this
        // point.
        txtOrcada.setValue(0L);
        txtSaldoCota.setValue(0L);
        txtSaldoFicha.setValue(0L);
        txtCota.setValue(0L);
        txtData.setText(getDataCompra());
        insertingFirstItem = true;
        starting = false;
        // Loads the next supplier, and with it new fiches and grid items, before checkContract
        // reads the new id_supplier.
        nextSupplier();
        checkContract(null);
    }

    /**
     * Checks that the date parses and that the payment-due date, if filled in, also parses. In
     * insertion mode it also checks that the date is not earlier than the latest stored purchase
     * date. A date one day earlier is rejected, while the same day passes because the comparison
     * is strict.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Removing the mask characters tells an untouched field apart from a filled one. A blank
        // field skips the check.
        String tmp = Util.desmascarar(txtVencimento.getMask(), txtVencimento.getText()).trim();
        if (tmp.length() != 0) {
            try {
                Util.parseBrStrToDate(txtVencimento.getText());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Vencimento digitado inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            tmp = Funcao.getUltimaDataCompra(transaction, Global.Orgao.id, Global.exercicio);
            Date ultima_data;
            // With no stored purchases there is no lower limit for the date.
            if (tmp == null) {
                ultima_data = null;
            } else {
                ultima_data = Util.parseBrStrToDate(tmp);
            }
            if (ultima_data != null && ultima_data.getTime() > data.getTime()) {
                JOptionPane.showMessageDialog(null, "Data inferior à última data de compra: " + Util.parseSqlToBrDate(ultima_data), "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Reports whether the selected modality requires a bidding process. With nothing selected it
     * returns false, and the decision is made by Funcao for the selected id.
     */
    private boolean exigirModalidade() {
        Valor cv = (Valor) txtModalidade.getSelectedItem();
        if (cv == null || cv.getValor() == null) {
            return false;
        }
        int id_modalidade = Integer.parseInt(cv.getValor().toString());
        return Funcao.modalidadeExigeObtanix(transaction, id_modalidade);
    }

    /**
     * Reports whether the selected modality requires a contract. With nothing selected it returns
     * false.
     */
    private boolean isModalidadeContrato() {
        Object modalidade = txtModalidade.getSelectedItem();
        if (modalidade != null) {
            Valor cv = (Valor) modalidade;
            int id_modalidade = Integer.parseInt(cv.getValor().toString());
            return Funcao.modalidadeExigeContrato(transaction, id_modalidade);
        }
        return false;
    }

    /**
     * Runs the checks in a fixed order and stops at the first one that fails, after showing its
     * message. Later checks rely on earlier ones having passed. For example, the supplier code is
     * parsed as a number only after the supplier name proved non-empty, and the balance checks
     * cast the selected fiche only after a fiche code was entered. permitirCadastroItem uses the
     * same checks.
     */
    public boolean permitirSalvar() {
        boolean out = true;
        String convenio = Util.desmascarar("/", txtConvenio.getText()).trim();
        String contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        int ano = -1;
        try {
            // If the year cannot be read, ano stays -1, so the exercise-year check near the end
            // fails.
            ano = Util.extrairInteiro(Util.getAno(Util.extrairDate(txtData.getText())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!isDataValida()) {
            out = false;
        } else if (txtCodFicha.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma ficha!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (exigirModalidade() && Util.desmascarar("/", txtObtanix.getText()).trim().length() == 0) {
            Util.mensagemAlerta("Digite uma licitação!");
            out = false;
        } else if (exigirModalidade() && txtProcesso.getText().trim().length() == 0) {
            Util.mensagemAlerta("É necessário informar o número do processo!");
            out = false;
        } else if (txtSubelemento.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um sub-elemento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtTipoCompra.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar o tipo de compra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtFornecedor.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário informar o fornecedor!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isFornecedorAutorizado()) {
            out = false;
        } else if (!isOrcadaComSaldo()) {
            JOptionPane.showMessageDialog(this, "Dotação da ficha insuficiente para OF!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isPrevisaoComSaldo()) {
            JOptionPane.showMessageDialog(this, "Não há saldo de cota para OF!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!insertingFirstItem && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO && !possuiItens()) {
            JOptionPane.showMessageDialog(this, "É necessário informar os itens da OF!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (convenio.length() != 0 && !isConvenioExiste()) {
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (contrato.length() != 0 && !isContratoExiste()) {
            JOptionPane.showMessageDialog(this, "Contrato digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else {
            boolean fichaConvenio;
            // The assignment inside the condition keeps the fiche-agreement result for the next
            // branch, so the lookup runs once.
            if ((fichaConvenio = isFichaConvenio()) && convenio.length() == 0) {
                Util.mensagemAlerta("A ficha selecionada é uma ficha de convênio. É necessário selecionar um convênio!");
                out = false;
            } else if (fichaConvenio && !isConvenioDaFicha()) {
                Util.mensagemAlerta("O convênio digitado não pertence a ficha selecionada!");
                out = false;
            } else if (isModalidadeContrato() && contrato.length() == 0) {
                Util.mensagemAlerta("A modalidade selecionada exige contrato!");
                out = false;
            } else {
                double vlTotal;
                // A total of 80000 or more, counting exactly 80000, needs a contract. The
                // exceptions are a fiche whose element is "71" and a process flagged to waive the
                // justification. For example, 85,000.00 with no contract passes only through one
                // of those two exceptions.
                if ((vlTotal = Util.parseBrStrToDouble(txtTotal.getText())) >= 80000 && contrato.length() == 0 && !isParcelamento() && !isProcessoDispensaJustificativa()) {
                    Util.mensagemAlerta("O valor da Compra exige um contrato.");
                    out = false;
                } else if (vlTotal < 0) {
                    Util.mensagemAlerta("O valor da Compra é negativo.");
                    out = false;
                } else if (Global.exercicio != ano) {
                    Util.mensagemAlerta("A data da O.F. não pode diferente do exercício corrente!");
                    out = false;
                }
            }

        }
        return out;
    }

    /**
     * Returns true only when the process row has DISPENSA_JUSTIFICATIVA = 'S'. If no row is found
     * it returns false. A query error shows a message and also returns false.
     */
    private boolean isProcessoDispensaJustificativa() {
        String sql = "SELECT DISPENSA_JUSTIFICATIVA \n"
                + "FROM OBTANIX_PROCESSO \n"
                + "WHERE ID_PROCESSO = " + Util.quotarStr(Util.desmascarar("####/####", txtObtanix.getText())) + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND ID_MODALIDADE = " + id_modalidade;
        try {
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            if (!rs.next()) {
                return false;
            }
            return "S".equals(rs.getString("DISPENSA_JUSTIFICATIVA"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Util.mensagemErro("Erro ao verificar dispensa de justificativa");
        return false;
    }

    /**
     * Loops until the supplier is authorized. Each time the user agrees, it changes the supplier
     * record through Funcao and checks again. Declining stops the save. The supplier code field
     * must hold an integer, or parseInt throws.
     */
    private boolean isFornecedorAutorizado() {
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        while (!Funcao.isFornecedorAutorizado(access, id_fornecedor, Global.Orgao.id)) {
            if (!Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar a OF.");
                return false;
            }
            Funcao.alterarCadastroFornecedor(access, id_fornecedor, Global.Orgao.id, Global.Competencia.mes, Global.Usuario.login);
        }
        return true;
    }

    /**
     * Compares the selected fiche's element digits with "71".
     */
    private boolean isParcelamento() {
        return getElementoDaFicha().equals("71");
    }

    /**
     * Looks up the contract by number and órgão only, without the supplier or process.
     */
    private boolean isContratoExiste() {
        try {
            String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
            String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato) + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return false;
                }
                return rs.getInt(1) != 0;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns false with no fiche selected. Otherwise it returns true when the fiche's CONVENIO
     * column is "S".
     */
    private boolean isFichaConvenio() {
        try {
            Valor cv = (Valor) txtFicha.getSelectedItem();
            if (cv == null) {
                return false;
            }
            String sql = "SELECT CONVENIO FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + cv.getValor() + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND ID_EXERCICIO = " + Global.exercicio;
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            rs.next();
            String convenio = Util.extrairStr(rs.getString(1));
            try {
                return convenio.equals("S");
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Called only after isFichaConvenio returned true, so a fiche is selected and its value can be
     * unboxed as an Integer.
     */
    private boolean isConvenioDaFicha() {
        String id_convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        Valor cv = (Valor) txtFicha.getSelectedItem();
        int id_ficha = (Integer) cv.getValor();
        return Funcao.isConvenioDaFicha(getTransacao(), id_convenio, Global.Orgao.id, Global.exercicio, id_ficha);
    }

    /**
     * A database error while filling the combos becomes an unchecked exception, so building the
     * form fails.
     */
    private void preencherCombos() {
        try {
            preencherTipo();
            preencherMeta();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Three fixed purchase types, with none selected, so permitirSalvar forces the user to choose
     * one.
     */
    private void preencherTipo() {
        txtTipoCompra.addItem(new Valor("O", "ORDINÁRIO"));
        txtTipoCompra.addItem(new Valor("E", "ESTIMATIVA"));
        txtTipoCompra.addItem(new Valor("G", "GLOBAL"));
        txtTipoCompra.setSelectedIndex(-1);
    }

    /**
     * Loads the exercise's goals into the combo, each shown as its id padded to two digits
     * followed by the name. For example, id 7 becomes "07 - ...".
     */
    private void preencherMeta() throws SQLException {
        String sql = "SELECT ID_META, NOME FROM CONTABIL_META WHERE ID_EXERCICIO = "
                + Global.exercicio;
        ResultSet rs = transaction.createStatement().executeQuery(sql);
        while (rs.next()) {
            Valor v = new Valor();
            v.setAlias(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2));
            v.setValor(rs.getInt(1));
            txtDespesa.addItem(v);
        }
        rs.getStatement().close();
        txtDespesa.setSelectedIndex(-1);
    }

    /**
     * Lists the fiches linked to the current process and modality. Characters 4 to 6 of ID_DESPESA
     * give the element: "30", "31" and "52" count as material, and anything else does not. For
     * example, "33903099" gives "30". A fiche is kept when its class matches materialSheet, and
     * element "32" is kept in both cases. When exactly one fiche remains it is selected, which
     * fires txtFichaActionPerformed and loads the grid.
     */
    private void preencherFicha() throws SQLException {
        boolean currentMaterialSheet = false;
        txtFicha.removeAllItems();
        String sql = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME, F.ID_UNIDADE, D.MATERIAL \n"
                + "FROM CONTABIL_FICHA_DESPESA F \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA \n"
                + "INNER JOIN OBTANIX_PROCESSO_FICHA LPF ON F.ID_FICHA = LPF.ID_FICHA AND F.ID_ORGAO = LPF.ID_ORGAO AND F.ID_EXERCICIO = LPF.ID_EXERCICIO \n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND F.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND LPF.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n";
        // The modality filter uses the field, which preencherLabels or the search callback set
        // before this call.
        sql += "AND LPF.ID_MODALIDADE = " + this.id_modalidade;
        System.out.println(sql);
        ResultSet rs = transaction.createStatement().executeQuery(sql);
        while (rs.next()) {
            if (rs.getString(2).substring(4, 6).equals("30") || rs.getString(2).substring(4, 6).equals("31") || rs.getString(2).substring(4, 6).equals("52")) {
                currentMaterialSheet = true;
            } else {
                currentMaterialSheet = false;
            }
            if (currentMaterialSheet == materialSheet || rs.getString(2).substring(4, 6).equals("32")) {
                Valor v = new Valor();
                // Display text: the fiche id padded to three digits, the masked expense code, the
                // unit and the expense name. For example, fiche 5 starts with "005".
                v.setAlias(Util.formatarDecimal("000", rs.getInt(1)) + " - " + Util.mascarar("#.#.##.##", rs.getString(2)) + " " + rs.getString(4) + " " + rs.getString(3));
                v.setValor(rs.getInt(1));
                v.setDespesa(rs.getString(2));
                txtFicha.addItem(v);
            }
        }
        rs.getStatement().close();

        // Selecting the single entry changes the combo's selection and so fires its action event.
        // With zero or several fiches, the sub-element and fiche selections are cleared instead.
        if (txtFicha.getItemCount() == 1) {
            txtFicha.setSelectedIndex(0);
        } else {
            txtSubelemento.setSelectedIndex(-1);
            txtCodSubelemento.setText("");
            txtFicha.setSelectedIndex(-1);
        }

    }

    /**
     * Fills the modality combo in the order the query returns rows, with no selection.
     * preencherLabels later selects by position, using id - 1.
     */
    private void preencherModalidade() {
        try {
            String sql = "SELECT ID_MODALIDADE, NOME FROM OBTANIX_MODALIDADE";
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2));
                v.setValor(rs.getInt(1));
                txtModalidade.addItem(v);
            }
            rs.getStatement().close();
            txtModalidade.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a temporary key below every stored key: MIN(ID_COMPRA) - 1, forced to -1 when that
     * result is not negative. For example, a minimum of 42 gives 41 and becomes -1, a minimum of
     * -3 gives -4, and an empty table gives -1. Temporary keys therefore never collide with the
     * positive keys from gerarChave.
     */
    private int gerarChaveTemporaria() {
        try {
            String sql = "select coalesce(min(ID_COMPRA), 0) - 1 from COMPRA where ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            rs.next();
            try {
                int chave = rs.getInt(1);
                if (chave >= 0) {
                    chave = -1;
                }
                return chave;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gives MAX(ID_COMPRA) + 1, raised to 1 when the result is not positive. For example, if only
     * temporary keys exist with a maximum of -1, the result 0 becomes 1.
     */
    private int gerarChave() {
        try {
            String sql = "select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA where ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            rs.next();
            try {
                return rs.getInt(1) <= 0 ? 1 : rs.getInt(1);
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Counts the agreements with this id in the órgão. A non-zero count means it exists.
     */
    private boolean isConvenioExiste() {
        try {
            String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
            String sql = "select count(*) from CONTABIL_CONVENIO where ID_CONVENIO = " + Util.quotarStr(id) + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            rs.next();
            try {
                return rs.getInt(1) != 0;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Closes through the base form and then notifies the opener, if a callback was given.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Sets the order total from the stored COMPRA_ITEM rows minus the discount plus IPI. If the
     * grid has rows but the stored sum is zero, as happens before the items are saved, it uses
     * getValorOF instead. With a fiche selected it then refreshes the budget and quota balances.
     * Errors are printed and leave the fields partly updated.
     */
    private void exibirTotal() {
        try {
            String sql = "SELECT SUM(I.VALOR) FROM COMPRA_ITEM I "
                    + "WHERE I.ID_COMPRA = " + id_compra
                    + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND I.ID_EXERCICIO = " + Global.exercicio;
            ResultSet rs;
            rs = transaction.createStatement().executeQuery(sql);
            rs.next();
            // Example: no stored items and two grid rows worth 4.5 in total show 4.5. Stored items
            // summing to 100 show 100 - vl_discount + vl_ipi.
            txtTotal.setValue(eddyModel.getRowCount() > 0 && rs.getDouble(1) == 0 ? getValorOF() : ((rs.getDouble(1) - vl_discount) + vl_ipi));
            rs.getStatement().close();
            if (txtFicha.getSelectedItem() == null) {
                return;
            }
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
            double vl_orcada = getVlOrcadaDisponivel(id_ficha, txtData.getText());

            txtSaldoFicha.setValue(vl_orcada);
            double vl_previsao = getVlPrevisaoDisponivel(id_ficha);
            txtSaldoCota.setValue(Util.truncarValor(vl_previsao, 2));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sums unit price × quantity over the grid rows, parsing the Brazilian text in cells 5 and 1.
     * For example, rows ("2,0000" × "1,5") and ("0,5000" × "3") give 3 + 1.5 = 4.5, before the
     * discount and IPI are applied.
     */
    private double getValorOF() {
        double vl_total = 0;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            double vl_unitario = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(5).getData().toString().trim());
            double quantidade = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(1).getData().toString().trim());
            vl_total += vl_unitario * quantidade;
        }
        return (vl_total - vl_discount) + vl_ipi;
    }

    /**
     * Returns the fiche's budget minus what has been spent, with vls[0] as the budget and vls[1]
     * as the amount spent up to the order date. For example, 10000 - (2500 - 0) = 7500. It also
     * shows the budget, truncated to two decimals. An unparseable date returns 0 without touching
     * the budget field.
     */
    private double getVlOrcadaDisponivel(int id_ficha, String data) {
        String dt = parseBrDateToSql(data);
        if (dt == null) {
            return 0;
        }
        double vls[] = Funcao.getOrcadaDespesaCompra(transaction, Global.Orgao.id, Global.exercicio, id_ficha, dt);
        txtOrcada.setValue(Util.truncarValor(vls[0], 2));
        return vls[0] - (vls[1] - vl_discount);
    }

    /**
     * Uses the quota functions when monthly or annual quotas are enabled, and the expense forecast
     * otherwise. It returns vls[0] minus the amount spent (less the discount) and shows vls[0] as
     * the quota. For example, a quota of 3000 with 1200 spent gives 1800.
     */
    private double getVlPrevisaoDisponivel(int id_ficha) {
        double vls[] = null;
        if (Global.cotaMensal || Global.cotaAnual) {
            vls = Funcao.getCotaCompra(transaction, Global.Orgao.id, Global.exercicio, id_ficha, Global.Competencia.mes, Global.cotaAnual);
        } else {
            vls = Funcao.getPrevisaoDespesaCompra(transaction, Global.Orgao.id, Global.exercicio, id_ficha, Global.Competencia.mes);
        }
        txtCota.setValue(Util.truncarValor(vls[0], 2));
        double vl_gasto = vls[1] - vl_discount;
        return vls[0] - vl_gasto;
    }

    /**
     * The available budget is converted to Brazilian text and back before it is compared with the
     * total. The check passes when the difference is zero or more, so an available 500 against a
     * total of 500 passes. With no fiche selected, the cast fails and the error surfaces as a
     * RuntimeException.
     */
    private boolean isOrcadaComSaldo() {
        try {
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(getVlOrcadaDisponivel(id_ficha, txtData.getText())));
            if (!((vl_disponivel - txtTotal.getDoubleValue()) >= 0)) {
                return false;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return true;
    }

    /**
     * The quota limit applies only when the fiche has CONTROLAR_COTA = 'S'. A null or any other
     * value passes at once. Otherwise the available quota minus the total must not be negative. A
     * parse error is printed, and the check then passes.
     */
    private boolean isPrevisaoComSaldo() {
        try {
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
            String sql = "SELECT CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + id_ficha + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            rs.next();
            try {
                if (rs.getString(1) == null || !Util.extrairStr(rs.getString(1)).equals("S")) {
                    return true;
                }
            } finally {
                rs.getStatement().close();
            }

            try {
                double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(getVlPrevisaoDisponivel(id_ficha)));
                if (!((vl_disponivel - txtTotal.getDoubleValue()) >= 0)) {
                    return false;
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return true;
    }

    /**
     * Defaults the order date to the latest purchase date in the órgão and exercise. If no row is
     * read, or the query fails, it uses 01/01 of the current exercise.
     */
    private String getDataCompra() {
        try {
            String sql = "SELECT MAX(DATA) FROM COMPRA WHERE  ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND ID_EXERCICIO = " + Global.exercicio;
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    return Util.parseSqlToBrDate(rs.getDate(1));
                }
                return "01/01/" + Global.exercicio;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return "01/01/" + Global.exercicio;
        }
    }

    /**
     * Turns day/month/year text into a quoted year-month-day SQL literal through
     * java.sql.Date.toString. Text that cannot be parsed returns null, and callers treat null as
     * having no usable date.
     */
    private String parseBrDateToSql(String data) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return "'" + new java.sql.Date(f.parse(data).getTime()) + "'";
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * With a real fiche that exists, it refreshes the balances (when enabled) and shows the quota
     * fields unless CONTROLAR_COTA is null or "N". With -1, or a fiche that is not found, it sets
     * all four balance fields to zero. The query runs even for -1 and simply finds no row.
     */
    private void selecionarFicha(int id_ficha) {
        try {
            String sql = "SELECT F.CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA F\n"
                    + "WHERE F.ID_FICHA = " + id_ficha + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            if (id_ficha != -1 && rs.next()) {
                if (calcBalanceToSelectedSheet) {
                    double vlOrcada = getVlOrcadaDisponivel(id_ficha, txtData.getText());
                    txtSaldoFicha.setValue(vlOrcada);

                    double vlPrevisao = getVlPrevisaoDisponivel(id_ficha);
                    txtSaldoCota.setValue(Util.truncarValor(vlPrevisao, 2));
                }
                // A null flag or "N" hides the quota fields. Any other value shows them. The
                // isVisible checks avoid relayout when nothing changes.
                if (rs.getString(1) != null && !Util.extrairStr(rs.getString(1)).equals("N")) {
                    if (!labCota1.isVisible()) {
                        labCota1.setVisible(true);
                        labCota2.setVisible(true);
                        txtCota.setVisible(true);
                        txtSaldoCota.setVisible(true);
                    }
                } else {
                    if (labCota1.isVisible()) {
                        labCota1.setVisible(false);
                        labCota2.setVisible(false);
                        txtCota.setVisible(false);
                        txtSaldoCota.setVisible(false);
                    }
                }
            } else {
                txtSaldoFicha.setValue(0L);
                txtSaldoCota.setValue(0L);
                txtOrcada.setValue(0L);
                txtCota.setValue(0L);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Rebuilds the sub-element combo and map for a fiche. A null fiche leaves both untouched.
     * Older exercises list the level-5 siblings of the fiche's expense, using a fixed earlier
     * exercise in the query. Later exercises list its active level-6 children. Each entry's value
     * is ID_REGDESPESA, shown with the masked expense code and the name.
     */
    private void preencherSubElemento(Integer id_ficha) throws SQLException {
        if (id_ficha == null) {
            return;
        }
        mapaSubelemento.clear();
        String sql = "";
        if (Global.exercicio < 2013) {
            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                    + "INNER JOIN CONTABIL_DESPESA SE ON SE.ID_PARENTE = D.ID_PARENTE WHERE F.ID_FICHA = " + id_ficha
                    + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND F.ID_EXERCICIO = " + 2012
                    + " AND SE.NIVEL = 5 AND SE.ATIVO = 'S' ORDER BY SE.ID_DESPESA";
        } else {
            sql = "SELECT de.ID_DESPESA, de.NOME, de.ID_REGDESPESA FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                    + "INNER JOIN CONTABIL_DESPESA de ON de.ID_PARENTE = d.ID_REGDESPESA WHERE F.ID_FICHA = " + id_ficha
                    + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND F.ID_EXERCICIO = " + Global.exercicio
                    + " AND de.NIVEL = 6 AND de.ATIVO = 'S' ORDER BY de.ID_DESPESA";
        }
        // Each row holds [0] ID_DESPESA, [1] NOME and [2] ID_REGDESPESA, in the order of the
        // SELECT above.
        Vector matriz = access.getMatrizPura(sql);
        txtSubelemento.removeAllItems();
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            Valor cv;
            if (Global.exercicio < 2013) {
                cv = new Valor(Util.extrairStr(lin[2]), Util.mascarar(Despesa.mascara, Util.extrairStr(lin[0])) + " - " + lin[1]);
            } else {
                cv = new Valor(Util.extrairStr(lin[2]), Util.mascarar("#.#.##.##.##.###", Util.extrairStr(lin[0])) + " - " + lin[1]);
            }
            txtSubelemento.addItem(cv);
            // Keyed by the integer ID_REGDESPESA, the same value the combo entry holds.
            mapaSubelemento.put(Util.extrairInteiro(lin[2]), cv);
        }
    }

    /**
     * Grid model with seven columns, in the order defined in iniciarTabela. Other methods read
     * cells by index: 0 code, 1 quantity, 5 unit price and 6 total.
     */
    private EddyTableModel eddyModel = new EddyTableModel();
    private JTable tblItem;
    /**
     * Emptied by novoRegistro when the form resets.
     */
    private List chaveValorItem = new ArrayList();
    /**
     * Editors for grid columns 0 to 6, in order. The quantity editor is the one whose stop event
     * instalarListeners handles.
     */
    private final EddyNumericField edtQuant = new EddyNumericField();
    private final EddyNumericField edtIdItem = new EddyNumericField();
    private final EddyFormattedTextField edtMaterial = new EddyFormattedTextField();
    private final JTextField edtUnidade = new JTextField();
    private final JTextField edtDescricao = new JTextField();
    private final EddyNumericField edtUnitario = new EddyNumericField();
    private final EddyNumericField edtValor = new EddyNumericField();
    private ModeloTeclas modeloTeclas;

    /**
     * Creates tblItem and its seven columns, attaches the quantity key model, sets the column
     * widths and editors, and then adds the quantity listener. That listener casts column 1's
     * editor, so it must be added after the editors.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The row height is read once, and the tooltip row is the mouse y divided by that height.
        // For example, y = 40 with a height of 16 gives row 2. This assumes all rows have the same
        // height.
        final int ySize = tblItem.getRowHeight();
        tblItem.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                // Rows without a hint give null, and setToolTipText(null) removes the tooltip.
                tblItem.setToolTipText(mouseHints.get(evt.getY() / ySize));
            }
        });
        scrlItem.setViewportView(tblItem);

        edtIdItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtQuant.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtMaterial.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtUnidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtDescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtUnitario.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtValor.setFont(new Font("Dialog", Font.PLAIN, 11));

        EddyTableModel.Column c;

        // Column order fixes the indexes used across the class: 0 code, 1 quantity, 2 material, 3
        // unit, 4 description, 5 unit price, 6 total.
        c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Unid.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Unitário");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);
        tblItem.setDefaultRenderer(Object.class, new EddyTableCellRenderer());
        modeloTeclasQuantidade.instalar(tblItem);

        // Preferred widths for columns 0 to 6, in the same order as the columns above.
        int[] tamanhoColunas = {50, 100, 80, 90, 500, 120, 120};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtIdItem));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtQuant));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtUnidade));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtDescricao));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtUnitario));
        tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtValor));

        instalarListeners();
    }

    /**
     * Reloads the grid for the current supplier in two passes. The first pass takes the open items
     * (BAIXA_OF 0 or null), fills vector_itens and sets the total. The second pass appends items
     * already issued (BAIXA_OF not 0) with a pink background and a hover hint. Without an RCMS the
     * queries read process items directly. With one they join the RCMS memorial rows for
     * currentRCMS. Modality 7 with Global.julga_lance reads negotiated prices (STATUS 3).
     * Otherwise quotation prices with VENCEDOR 2 are used.
     */
    private void preencherGrid() {
        mouseHints.clear();
        vector_itens.clear();
        eddyModel.clearRows();
        String sql = "";
        if (currentRCMS == -1) {
            // The open-items query without an RCMS also requires utilizarPregaoPresencial before
            // using negotiated prices.
            if (id_modalidade == 7 && Global.julga_lance && Global.utilizarPregaoPresencial) {
                sql = "SELECT  DISTINCT(LPI.ID_MATERIAL), "
                        + " LPI.ID_PROCESSO_ITEM, "
                        + " LPI.QUANTIDADE as qtd, "
                        + " LPI.UNIDADE, "
                        + " LPI.DESCRICAO, "
                        + " LPN.VALOR_UNITARIO, "
                        + " (LPN.VALOR_UNITARIO*LPI.QUANTIDADE) as VALOR_TOTAL,"
                        + " LPI.ID_PROCESSO_ITEM"
                        + " FROM OBTANIX_PROCESSO_ITEM LPI "
                        + " INNER JOIN OBTANIX_COTACAO LC"
                        + " ON (LPI.ID_PROCESSO_ITEM=LC.ID_PROCESSO_ITEM) "
                        + " LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO LPN"
                        + " ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM"
                        + " WHERE LPI.ID_PROCESSO=" + Util.quotarStr(id_processo)
                        + " AND LPI.ID_MODALIDADE=" + id_modalidade
                        + " AND LPI.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                        + " AND LPI.ID_EXERCICIO=" + Global.exercicio
                        + " AND LPN.STATUS=3"
                        + " AND LPN.ID_FORNECEDOR=" + id_supplier
                        + " AND (LPI.BAIXA_OF=0 OR LPI.BAIXA_OF IS NULL)";
            } else {
                sql = "SELECT LPI.ID_MATERIAL, "
                        + " LPI.ID_PROCESSO_ITEM, "
                        + " LPI.QUANTIDADE as qtd, "
                        + " LPI.UNIDADE, "
                        + " LPI.DESCRICAO, "
                        + " LC.VL_UNITARIO, "
                        + " (LC.VL_UNITARIO*LPI.QUANTIDADE) as VALOR_TOTAL,"
                        + " LPI.ID_PROCESSO_ITEM"
                        + " FROM OBTANIX_PROCESSO_ITEM LPI"
                        + " INNER JOIN OBTANIX_COTACAO LC "
                        + " ON (LPI.ID_PROCESSO_ITEM=LC.ID_PROCESSO_ITEM) "
                        + " WHERE LPI.ID_PROCESSO=" + Util.quotarStr(id_processo)
                        + " AND LPI.ID_MODALIDADE=" + id_modalidade
                        + " AND LPI.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                        + " AND LPI.ID_EXERCICIO=" + Global.exercicio
                        + " AND LC.VENCEDOR=2"
                        + " AND LC.ID_FORNECEDOR=" + id_supplier
                        + " AND (LPI.BAIXA_OF=0 OR LPI.BAIXA_OF IS NULL)";
            }
        } else {
            if (id_modalidade == 7 && Global.julga_lance) {
                // The quantity is the item's total minus what earlier orders of this RCMS already
                // bought. Those are matched by material, or by description when the order item has
                // no material. For example, an item of 100 with earlier orders of 30 and 20 gives
                // 50. With no earlier orders, coalesce gives 0, so the quantity stays 100.
                sql = "SELECT  DISTINCT(LPI.ID_MATERIAL), LPI.ID_PROCESSO_ITEM, \n"
                        + "LPI.QUANTIDADE - coalesce((SELECT sum(ci.quantidade)\n"
                        + "                         FROM compra c\n"
                        + "                             INNER JOIN compra_item ci ON c.id_compra = ci.id_compra\n"
                        + "                                 AND ci.id_orgao = c.id_orgao\n"
                        + "                                 AND ci.id_exercicio = c.id_exercicio\n"
                        + "                         WHERE c.id_rcms = lr.ID_RCMS\n"
                        + "                             AND c.id_orgao = lr.ID_ORGAO \n"
                        + "                             AND c.id_exercicio = lr.ID_EXERCICIO \n"
                        + "                             AND((ci.id_material IS NOT NULL AND ci.ID_MATERIAL  = lpi.ID_MATERIAL) OR (ci.id_material IS NULL AND ci.DESCRICAO  = lpi.DESCRICAO ))), 0) as qtd, LPI.UNIDADE, LPI.DESCRICAO, \n"
                        + "LPN.VALOR_UNITARIO, (LPN.VALOR_UNITARIO * LPI.QUANTIDADE) as VALOR_TOTAL, \n"
                        + "LPI.ID_PROCESSO_ITEM \n"
                        + "FROM OBTANIX_PROCESSO_ITEM LPI \n"
                        + "    INNER JOIN OBTANIX_COTACAO LC \n"
                        + "    INNER JOIN OBTANIX_MEMORIAL_RCMS LR ON (LR.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM) ON (LPI.ID_PROCESSO_ITEM = LR.ID_PROCESSO_ITEM) \n"
                        + "    LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "    AND LPI.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND LPN.STATUS = 3 \n"
                        + "    AND LPN.ID_FORNECEDOR = " + id_supplier + "\n"
                        + "    AND (LPI.BAIXA_OF = 0 OR LPI.BAIXA_OF IS NULL) \n"
                        + "    AND (LR.BAIXA_OF = 0 OR LR.BAIXA_OF IS NULL) \n"
                        + "    AND LR.ID_RCMS = " + currentRCMS;
            } else {
                sql = "SELECT LPI.ID_MATERIAL, LPI.ID_PROCESSO_ITEM, LPI.QUANTIDADE as qtd, \n"
                        + "LPI.UNIDADE, LPI.DESCRICAO, LC.VL_UNITARIO, \n"
                        + "(LC.VL_UNITARIO * LPI.QUANTIDADE) as VALOR_TOTAL, \n"
                        + "LPI.ID_PROCESSO_ITEM \n"
                        + "FROM OBTANIX_PROCESSO_ITEM LPI \n"
                        + "    INNER JOIN OBTANIX_COTACAO LC ON LPI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                        + "    INNER JOIN OBTANIX_MEMORIAL_RCMS LR ON LPI.ID_PROCESSO_ITEM = LR.ID_PROCESSO_ITEM \n"
                        + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "    AND LPI.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND LC.VENCEDOR = 2 \n"
                        + "    AND LC.ID_FORNECEDOR = " + id_supplier + "\n"
                        + "    AND (LPI.BAIXA_OF = 0 OR LPI.BAIXA_OF IS NULL)\n"
                        + "    AND (LR.BAIXA_OF = 0 OR LR.BAIXA_OF IS NULL)\n"
                        + "    AND LR.ID_RCMS = " + currentRCMS;
            }
        }
        // Added after the WHERE clause built above. Material fiches take items with a non-empty
        // ID_MATERIAL, and the others take items whose material is null or the empty string.
        if (materialSheet) {
            sql += " AND (LPI.ID_MATERIAL IS NOT NULL AND LPI.ID_MATERIAL <> '')";
        } else {
            sql += " AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')";
        }
        try {
            ResultSet qry = transaction.createStatement().executeQuery(sql);
            double totalPrice = 0;
            while (qry.next()) {
                EddyTableModel.Row r = eddyModel.addRow();
                // The display cells hold formatted text, while vector_itens keeps the raw doubles
                // read from the same row.
                r.setCellData(0, Util.formatarDecimal("#####", qry.getDouble("ID_PROCESSO_ITEM")));
                r.setCellData(1, Util.formatarDecimal("#.#", qry.getDouble("QTD")));
                if (materialSheet) {
                    r.setCellData(2, Util.mascarar("###.####", qry.getString("ID_MATERIAL")));
                } else {
                    r.setCellData(2, " ");
                }
                r.setCellData(3, qry.getString("UNIDADE"));
                r.setCellData(4, qry.getString("DESCRICAO"));
                // The price column name depends on the branch: VALOR_UNITARIO from the negotiation
                // table, or VL_UNITARIO from the quotation table.
                if (id_modalidade == 7 && Global.julga_lance) {
                    r.setCellData(5, Util.formatarDecimal("#,##0.0000", qry.getDouble("VALOR_UNITARIO")));
                } else {
                    r.setCellData(5, Util.formatarDecimal("#,##0.0000", qry.getDouble("VL_UNITARIO")));
                }
                r.setCellData(6, Util.formatarDecimal("#,##0.0000", qry.getDouble("VALOR_TOTAL")));
                // Running total of the open items. It is shown once the loop ends.
                totalPrice += qry.getDouble("VALOR_TOTAL");

                // Same layout as described for vector_itens. [0] and [7] are the same process item
                // id, read as double and as int.
                Object[] current_item = new Object[8];
                current_item[0] = qry.getDouble("ID_PROCESSO_ITEM");
                current_item[1] = qry.getDouble("QTD");
                current_item[2] = qry.getString("ID_MATERIAL");
                current_item[3] = qry.getString("UNIDADE");
                current_item[4] = qry.getString("DESCRICAO");
                if (id_modalidade == 7 && Global.julga_lance) {
                    current_item[5] = qry.getDouble("VALOR_UNITARIO");
                } else {
                    current_item[5] = qry.getDouble("VL_UNITARIO");
                }
                current_item[6] = qry.getDouble("VALOR_TOTAL");
                current_item[7] = qry.getInt("ID_PROCESSO_ITEM");
                vector_itens.add(current_item);
            }

            qry.getStatement().close();
            // Notifies the table once, after all open rows have been added.
            eddyModel.fireTableDataChanged();

            txtTotal.setValue(totalPrice);

            // Second pass: items of this supplier that already carry a BAIXA_OF. With an RCMS,
            // their quantity comes from the memorial row instead of the process item.
            if (currentRCMS == -1) {
                if (id_modalidade == 7 && Global.julga_lance) {
                    sql = "SELECT  DISTINCT(LPI.ID_MATERIAL), "
                            + " LPI.ID_PROCESSO_ITEM, "
                            + " LPI.QUANTIDADE as qtd, "
                            + " LPI.UNIDADE, "
                            + " LPI.DESCRICAO, "
                            + " LPN.VALOR_UNITARIO, "
                            + " (LPN.VALOR_UNITARIO*LPI.QUANTIDADE) as VALOR_TOTAL, "
                            + " LPI.BAIXA_OF"
                            + " FROM OBTANIX_PROCESSO_ITEM LPI"
                            + " INNER JOIN OBTANIX_COTACAO LC "
                            + " ON (LPI.ID_PROCESSO_ITEM=LC.ID_PROCESSO_ITEM) "
                            + " LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO LPN"
                            + " ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM"
                            + " WHERE LPI.ID_PROCESSO=" + Util.quotarStr(id_processo)
                            + " AND LPI.ID_MODALIDADE=" + id_modalidade
                            + " AND LPI.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                            + " AND LPI.ID_EXERCICIO=" + Global.exercicio
                            + " AND LPN.STATUS=3"
                            + " AND LPN.ID_FORNECEDOR=" + id_supplier
                            + " AND LPI.BAIXA_OF<>0";
                } else {
                    sql = "SELECT LPI.ID_MATERIAL, "
                            + "LPI.ID_PROCESSO_ITEM, "
                            + " LPI.QUANTIDADE as qtd, "
                            + " LPI.UNIDADE, "
                            + " LPI.DESCRICAO, "
                            + " LC.VL_UNITARIO, "
                            + " (LC.VL_UNITARIO*LPI.QUANTIDADE) as VALOR_TOTAL, "
                            + " LPI.BAIXA_OF"
                            + " FROM OBTANIX_PROCESSO_ITEM LPI "
                            + "INNER JOIN OBTANIX_COTACAO LC "
                            + " ON (LPI.ID_PROCESSO_ITEM=LC.ID_PROCESSO_ITEM) "
                            + "WHERE LPI.ID_PROCESSO=" + Util.quotarStr(id_processo)
                            + " AND LPI.ID_MODALIDADE=" + id_modalidade
                            + " AND LPI.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                            + " AND LPI.ID_EXERCICIO=" + Global.exercicio
                            + " AND LC.VENCEDOR=2"
                            + " AND LC.ID_FORNECEDOR=" + id_supplier
                            + " AND LPI.BAIXA_OF<>0";

                }
            } else {
                if (id_modalidade == 7 && Global.julga_lance) {
                    sql = "SELECT   DISTINCT(LPI.ID_MATERIAL), "
                            + " LPI.ID_PROCESSO_ITEM, "
                            + " LR.QUANTIDADE as qtd, "
                            + " LPI.UNIDADE, "
                            + "LPI.DESCRICAO, "
                            + "LPN.VALOR_UNITARIO, "
                            + "(LPN.VALOR_UNITARIO*LR.QUANTIDADE) as VALOR_TOTAL,"
                            + " LPI.ID_PROCESSO_ITEM"
                            + " FROM OBTANIX_PROCESSO_ITEM LPI"
                            + " INNER JOIN OBTANIX_COTACAO LC INNER JOIN OBTANIX_MEMORIAL_RCMS LR"
                            + " ON (LR.ID_PROCESSO_ITEM=LC.ID_PROCESSO_ITEM) ON (LPI.ID_PROCESSO_ITEM=LR.ID_PROCESSO_ITEM)"
                            + " LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO LPN"
                            + " ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM "
                            + " WHERE LPI.ID_PROCESSO=" + Util.quotarStr(id_processo)
                            + " AND LPI.ID_MODALIDADE=" + id_modalidade
                            + " AND LPI.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                            + " AND LPI.ID_EXERCICIO=" + Global.exercicio
                            + " AND LPN.STATUS=3"
                            + " AND LPN.ID_FORNECEDOR=" + id_supplier
                            + " AND LR.BAIXA_OF<>0"
                            + " AND LR.ID_RCMS=" + currentRCMS;
                } else {
                    sql = "SELECT "
                            + " LPI.ID_MATERIAL, "
                            + "LPI.ID_PROCESSO_ITEM , "
                            + " LR.QUANTIDADE as qtd, "
                            + " LPI.UNIDADE, "
                            + "LPI.DESCRICAO, "
                            + "LC.VL_UNITARIO, "
                            + "(LC.VL_UNITARIO*LR.QUANTIDADE) as VALOR_TOTAL, "
                            + "LPI.ID_PROCESSO_ITEM"
                            + " FROM OBTANIX_PROCESSO_ITEM LPI "
                            + "INNER JOIN OBTANIX_COTACAO LC "
                            + "INNER JOIN OBTANIX_MEMORIAL_RCMS LR"
                            + " ON (LR.ID_PROCESSO_ITEM=LC.ID_PROCESSO_ITEM) ON (LPI.ID_PROCESSO_ITEM=LR.ID_PROCESSO_ITEM)"
                            + " WHERE LPI.ID_PROCESSO=" + Util.quotarStr(id_processo)
                            + " AND LPI.ID_MODALIDADE=" + id_modalidade
                            + " AND LPI.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                            + " AND LPI.ID_EXERCICIO=" + Global.exercicio
                            + " AND LC.VENCEDOR=2"
                            + " AND LC.ID_FORNECEDOR=" + id_supplier
                            + " AND LR.BAIXA_OF<>0"
                            + " AND LR.ID_RCMS=" + currentRCMS;
                }
            }
            // The same material filter as the first pass, so both passes show the same kind of
            // item.
            if (materialSheet) {
                sql += " AND (LPI.ID_MATERIAL IS NOT NULL AND LPI.ID_MATERIAL <> '')";
            } else {
                sql += " AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')";
            }
            System.out.println(sql);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, Util.formatarDecimal("#####", rs.getDouble("ID_PROCESSO_ITEM")));
                r.setCellData(1, Util.formatarDecimal("#.#", rs.getDouble("QTD")));
                if (materialSheet) {
                    r.setCellData(2, Util.mascarar("###.####", rs.getString("ID_MATERIAL")));
                } else {
                    r.setCellData(2, " ");
                }
                r.setCellData(3, rs.getString("UNIDADE"));
                r.setCellData(4, rs.getString("DESCRICAO"));
                if (id_modalidade == 7 && Global.julga_lance) {
                    r.setCellData(5, Util.formatarDecimal("#,##0.0000", rs.getDouble("VALOR_UNITARIO")));
                } else {
                    r.setCellData(5, Util.formatarDecimal("#,##0.0000", rs.getDouble("VL_UNITARIO")));
                }
                r.setCellData(6, Util.formatarDecimal("#,##0.0000", rs.getDouble("VALOR_TOTAL")));
                // The light red background marks these rows as already issued, apart from the open
                // rows above them.
                r.setRowBackground(new Color(255, 237, 237));

                // The hint is keyed by the index of the row just added. Its text is "RCMS: "
                // followed by the row's ID_PROCESSO_ITEM.
                mouseHints.put(eddyModel.getRowCount() - 1, "RCMS: " + rs.getInt("ID_PROCESSO_ITEM"));

                Object[] current_item = new Object[8];
                current_item[0] = rs.getDouble("ID_PROCESSO_ITEM");
                current_item[1] = rs.getDouble("QTD");
                current_item[2] = rs.getString("ID_MATERIAL");
                current_item[3] = rs.getString("UNIDADE");
                current_item[4] = rs.getString("DESCRICAO");
                if (id_modalidade == 7 && Global.julga_lance) {
                    current_item[5] = rs.getDouble("VALOR_UNITARIO");
                } else {
                    current_item[5] = rs.getDouble("VL_UNITARIO");
                }
                current_item[6] = rs.getDouble("VALOR_TOTAL");
                current_item[7] = rs.getInt("ID_PROCESSO_ITEM");
            }

            rs.getStatement().close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties vector_itens from the front. For each entry it inserts a COMPRA_ITEM row under
     * id_compra and then marks the source. Without an RCMS it sets the process item's BAIXA_OF to
     * the order id. With an RCMS it marks the memorial row, counts the issued memorial rows for
     * that item and RCMS, and sets the process item to -2 when the count is zero. SQL errors
     * become RuntimeException, which salvarRegistro catches and rolls back.
     */
    private void saveItens() {
        try {
            while (vector_itens.size() > 0) {
                // aux_sql supplies the ID_ESTOQUE value and also the closing parenthesis of
                // VALUES. That is 1 without an RCMS, the RCMS stock subquery with one, and null
                // when the quantity is empty.
                String aux_sql = "1)";
                if (currentRCMS != -1) {
                    aux_sql = "(select DISTINCT id_estoque from RCMS WHERE ID_RCMS=" + currentRCMS + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and id_exercicio=" + Global.exercicio + "))";
                }
                Object[] current_item = (Object[]) vector_itens.get(0);
                // The quantity is sent as a quoted literal. A null or empty quantity becomes SQL
                // null and also forces ID_ESTOQUE to null.
                if (current_item[1] != null && !current_item[1].equals("")) {
                    current_item[1] = Util.quotarStr(current_item[1]);
                } else {
                    current_item[1] = null;
                    aux_sql = "null)";
                }
                // The material is quoted when present, and null otherwise.
                if (current_item[2] != null && !current_item[2].equals("")) {
                    current_item[2] = Util.quotarStr(current_item[2]);
                } else {
                    current_item[2] = null;
                }
                // The item key comes from the GEN_ID_ITEMCOMPRA generator through Acesso. The
                // description is trimmed and both text fields are quoted.
                String sql = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_COMPRA, ID_EXERCICIO, ID_ORGAO,ID_ESTOQUE)"
                        + " VALUES (" + Acesso.generatorFirebird(transaction, "GEN_ID_ITEMCOMPRA") + ", " + current_item[1] + ", " + current_item[2] + ", " + Util.quotarStr(current_item[3]) + ", "
                        + Util.quotarStr(current_item[4].toString().trim()) + ", " + current_item[5] + ", " + current_item[6] + ", "
                        + id_compra + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + aux_sql;

                System.out.println(sql);
                Statement s2 = transaction.createStatement();
                s2.executeUpdate(sql);
                s2.close();

                // current_item[7] guarda o ID_PROCESSO_ITEM
                if (currentRCMS == -1) {
                    // After this update, the open-items query, which needs BAIXA_OF to be 0 or
                    // null, no longer returns the item.
                    sql = "update obtanix_processo_item lpi set baixa_of=" + id_compra + " where "
                            + " lpi.id_processo_item=" + current_item[7];
                    s2 = transaction.createStatement();
                    s2.executeUpdate(sql);
                    s2.close();
                } else {
                    // With an RCMS the mark goes on that RCMS's memorial row for the item.
                    sql = "update obtanix_memorial_rcms lr set baixa_of=" + id_compra + " where "
                            + " lr.id_processo_item=" + current_item[7]
                            + " and id_rcms=" + currentRCMS;
                    s2 = transaction.createStatement();
                    s2.executeUpdate(sql);
                    s2.close();
                    // Counts the memorial rows of this item and RCMS that carry a non-zero,
                    // non-null BAIXA_OF. The process item update below runs only when the count is
                    // zero.
                    sql = "select count(id_processo_item) from obtanix_memorial_rcms lr "
                            + " where (baixa_of<>0 AND BAIXA_OF IS NOT NULL) "
                            + " and id_processo_item=" + current_item[7] + " and id_rcms=" + currentRCMS;
                    System.out.println(sql);
                    ResultSet qry = transaction.createStatement().executeQuery(sql);
                    qry.next();
                    if (qry.getInt(1) == 0) {
                        sql = "update obtanix_processo_item lpi set baixa_of=-2 where "
                                + " lpi.id_processo_item=" + current_item[7];
                        s2 = transaction.createStatement();
                        s2.executeUpdate(sql);
                        s2.close();
                    }
                    qry.getStatement().close();
                    qry.close();
                }
                // The entry is removed only after all its statements succeeded, so vector_itens is
                // empty only after a complete run.
                vector_itens.remove(0);
            }

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns characters 4 to 6 of the selected fiche's expense code, for example "71" from
     * "33907199". With nothing selected it returns null.
     */
    private String getElementoDaFicha() {
        Valor selecao = (Valor) txtFicha.getSelectedItem();
        if (selecao == null) {
            return null;
        }
        return selecao.getDespesa().substring(4, 6);
    }

    /**
     * In insertion mode it runs the save checks, then writes and commits a header under a negative
     * temporary key so items can be attached to it. It then switches the form to alteration. It
     * returns false when the checks fail or the insert does not affect exactly one row. Outside
     * insertion mode it returns true without doing anything.
     */
    public boolean permitirCadastroItem() {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (permitirSalvar()) {
                id_compra = gerarChaveTemporaria();
                String reforco = chkReforco.isSelected() ? "S" : "N";
                campoReforco.setValor(reforco);
                campoId_compra.setValor(id_compra);
                campoId_exercicio.setValor(Global.exercicio);
                campoId_orgao.setValor(Global.Orgao.id);
                campoExcluida.setValor("N");
                campoOperador.setValor(Global.Usuario.login);
                String sql = super.gerarSqlInsercao();
                // Any count other than one is reported and stops the flow, before the commit.
                if (access.executarUpdate(transaction, sql) != 1) {
                    Util.mensagemErro("Nenhum item inserido.");
                    return false;
                }
                insertingFirstItem = false;
                temp = true;
                operacao = ModeloCadastro.TipoOperacao.alteracao;
                // The key array stores the órgão already quoted, because possuiItens puts it
                // straight into its SQL.
                super.setValor(new String[]{id_compra + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)});
                try {
                    // Committing here makes the temporary header permanent, so a later rollback in
                    // cancelar cannot remove it.
                    transaction.commit();
                    return true;
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Rolls back everything since the last commit and closes the form, which also runs the
     * callback.
     */
    private void cancelar() {
        try {
            transaction.rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }

    /**
     * Gives txtContrato the name ID_CONTRATO only while it holds text, and clears the name when it
     * is empty.
     */
    public void antesInserir() {
        String id_contrato = txtContrato.getText();
        if (id_contrato.length() != 0) {
            txtContrato.setName("ID_CONTRATO");
        } else {
            txtContrato.setName(null);
        }
    }

    /**
     * Uses the same contract-field rule as antesInserir.
     */
    public void antesAlterar() {
        antesInserir();
    }

    /**
     * Appends a WHERE clause for this order and an ORDER BY on item description to the report's
     * base SQL. That base must therefore end before any WHERE clause.
     */
    private void imprimirCompra() {
        String sql = DlgImprimirCompra.sql;
        sql += "\nWHERE C.ID_COMPRA = " + id_compra + " AND C.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        sql += "\nORDER BY IC.DESCRICAO";
        RptOrdem rpt = new RptOrdem(access, true, sql, Global.exercicio, Global.Orgao.id, Global.Usuario.login, "", null, Global.utilizarCondPgto, false, Global.modelo2OF, Global.prazoPgto, Global.variasAssinaturas, false, false);
        rpt.setExibirProgresso(false);
        rpt.exibirRelatorio();
    }

    /**
     * Loads a stored order. The key gives id_compra and switches the form to alteration.
     * ID_SUBELEMENTO is bound only while the base form fills the fields, so its value can select
     * the combo entry, and it is unbound again afterwards. Then the dependent handlers run, the
     * check boxes are set, and the totals are recomputed.
     */
    @Override
    public void preencherCampos(boolean travarRegistro) {
        // Temporary headers have negative keys, so their number is not shown.
        if (!temp) {
            txtNumero.setText(super.getValor()[0]);
        }
        id_compra = Integer.parseInt(super.getValor()[0]);
        operacao = ModeloCadastro.TipoOperacao.alteracao;

        starting = false;
        // Added before the base fill so the base fill reads it, and removed right after so it is
        // not left among the bound fields.
        CampoValor tmp = super.addCampoInterno("ID_SUBELEMENTO", Types.INTEGER, null);
        super.preencherCampos(travarRegistro);
        if (tmp.getValor() != null) {
            selecionarItemCombo(txtSubelemento, tmp.getValor().toString());
        }
        super.removerCampoInterno(tmp);
        txtCodFornecedorFocusLost(null);
        txtSubelementoActionPerformed(null);
        selecionarChecks();
        exibirTotal();
    }

    /**
     * Shows the delivery term as "id - description", built by the SQL || operator, or "Sem
     * descrição" when no row is found. Without a term it shows the prompt to change it. The
     * payment term is shown as its number of days after delivery.
     */
    private void preencherPrazo() {
        if (campoId_prazo.getValor() != null) {
            String sql = "select ID_PRAZO || ' - ' || DESCRICAO from CONTABIL_CONTRATO_PRAZO where ID_PRAZO = " + campoId_prazo.getValor() + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            String descricao = access.getPrimeiroValorStr(getTransacao(), sql);
            if (descricao == null) {
                descricao = "Sem descrição";
            }
            lblPrazoEntr.setText(descricao);
        } else {
            lblPrazoEntr.setText("Alterar Prazo de Entrega");
        }
        if (campoId_prazo_pgto.getValor() != null) {
            lblPrazoPagto.setText(campoId_prazo_pgto.getValor() + " Dias após a entrega");
        } else {
            lblPrazoPagto.setText("Alterar Prazo de Pagamento");
        }
    }

    public boolean isExportarOfsRealizadas() {
        return exportarOfsRealizadas;
    }

    public void setExportarOfsRealizadas(boolean exportarOfsRealizadas) {
        this.exportarOfsRealizadas = exportarOfsRealizadas;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the visible layout: the header panel with dates, fiche and supplier fields and a
        // balances box, then the item grid with its link labels, then the bottom button bar.
        pnlMain = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jXTitledPanel1 = new org.jdesktop.swingx.JXTitledPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        labCota1 = new javax.swing.JLabel();
        labCota2 = new javax.swing.JLabel();
        txtOrcada = new componente.EddyNumericField();
        txtSaldoFicha = new componente.EddyNumericField();
        txtCota = new componente.EddyNumericField();
        txtSaldoCota = new componente.EddyNumericField();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel1 = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        txtNumero = new componente.EddyNumericField();
        jLabel17 = new javax.swing.JLabel();
        txtData = new componente.EddyFormattedTextField();
        jLabel34 = new javax.swing.JLabel();
        txtVencimento = new componente.EddyFormattedTextField();
        txtTipoCompra = new javax.swing.JComboBox<>();
        jLabel28 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jLabel36 = new javax.swing.JLabel();
        txtCodSubelemento = new componente.EddyFormattedTextField();
        txtSubelemento = new javax.swing.JComboBox<>();
        txtCodFicha = new componente.EddyNumericField();
        txtFicha = new javax.swing.JComboBox<>();
        txtDespesa = new javax.swing.JComboBox<>();
        jSeparator7 = new javax.swing.JSeparator();
        jLabel40 = new javax.swing.JLabel();
        txtDocumento = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        jLabel29 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JComboBox();
        txtFornecedor = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        txtConvenio = new componente.EddyFormattedTextField();
        jLabel38 = new javax.swing.JLabel();
        txtCodFornecedor = new componente.EddyNumericField();
        txtContrato = new componente.EddyFormattedTextField();
        chkPassado = new javax.swing.JCheckBox();
        jLabel32 = new javax.swing.JLabel();
        txtObtanix = new javax.swing.JLabel();
        jLabel33 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JLabel();
        chkReforco = new javax.swing.JCheckBox();
        chkAdiantamento = new javax.swing.JCheckBox();
        jLabel35 = new javax.swing.JLabel();
        txtRcms = new javax.swing.JLabel();
        lblPrazoEntr = new componente.EddyLinkLabel();
        lblPrazoPagto = new componente.EddyLinkLabel();
        pnlCentro = new javax.swing.JPanel();
        pnlGrid = new javax.swing.JPanel();
        scrlItem = new javax.swing.JScrollPane();
        jLabel31 = new javax.swing.JLabel();
        txtTotal = new componente.EddyNumericField();
        lblRemover = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        lblRequisitante = new javax.swing.JLabel();

        // Preferred size of the whole form.
        setPreferredSize(new java.awt.Dimension(984, 524));
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlMain.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setPreferredSize(new java.awt.Dimension(100, 225));

        jXTitledPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jXTitledPanel1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jXTitledPanel1.setTitle("SALDOS");
        jXTitledPanel1.setTitleFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jXTitledPanel1.setTitlePainter(new org.jdesktop.swingx.painter.MattePainter(new java.awt.GradientPaint(0, 0, new java.awt.Color(0, 0, 153), 0, 24, new java.awt.Color(153, 204, 255))));

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel1.setText("Orçada:");

        jLabel3.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel3.setText("Saldo:");

        labCota1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labCota1.setText("Cota:");

        labCota2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labCota2.setText("Saldo:");

        txtOrcada.setEditable(false);
        txtOrcada.setForeground(new java.awt.Color(0, 0, 255));
        txtOrcada.setFocusable(false);
        txtOrcada.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtOrcada.setName(""); // NOI18N

        txtSaldoFicha.setEditable(false);
        txtSaldoFicha.setForeground(new java.awt.Color(204, 0, 0));
        txtSaldoFicha.setFocusable(false);
        txtSaldoFicha.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtSaldoFicha.setName(""); // NOI18N

        txtCota.setEditable(false);
        txtCota.setForeground(new java.awt.Color(0, 0, 255));
        txtCota.setFocusable(false);
        txtCota.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCota.setName(""); // NOI18N

        txtSaldoCota.setEditable(false);
        txtSaldoCota.setForeground(new java.awt.Color(204, 0, 0));
        txtSaldoCota.setFocusable(false);
        txtSaldoCota.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtSaldoCota.setName(""); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(labCota1)
                            .add(labCota2))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel3)
                            .add(jLabel1))
                        .add(4, 4, 4)))
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtOrcada, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtSaldoFicha, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtCota, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtSaldoCota, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .add(jSeparator1)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtOrcada, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtSaldoFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCota, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labCota1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtSaldoCota, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labCota2))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout jXTitledPanel1Layout = new org.jdesktop.layout.GroupLayout(jXTitledPanel1.getContentContainer());
        jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
        jXTitledPanel1Layout.setHorizontalGroup(
            jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jXTitledPanel1Layout.setVerticalGroup(
            jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jPanel1.setOpaque(false);

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel15.setText("OF Nº:");

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel16.setForeground(new java.awt.Color(0, 51, 255));
        jLabel16.setText("Data:");

        txtNumero.setEditable(false);
        txtNumero.setBackground(new java.awt.Color(250, 250, 250));
        txtNumero.setDecimalFormat("");
        txtNumero.setFocusable(false);
        txtNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNumero.setIntegerOnly(true);
        txtNumero.setName(""); // NOI18N

        jLabel17.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel17.setText("Tipo compra:");

        txtData.setBackground(new java.awt.Color(250, 250, 250));
        txtData.setForeground(new java.awt.Color(0, 51, 255));
        txtData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Day/month/year mask. isDataValida and parseBrDateToSql parse the text entered here.
        txtData.setMask("##/##/####");
        txtData.setName("DATA"); // NOI18N
        txtData.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });

        jLabel34.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel34.setText("Prev. pagto:");

        txtVencimento.setBackground(new java.awt.Color(250, 250, 250));
        txtVencimento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO"); // NOI18N

        txtTipoCompra.setBackground(new java.awt.Color(250, 250, 250));
        txtTipoCompra.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTipoCompra.setName("TIPO_COMPRA"); // NOI18N

        jLabel28.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel28.setText("Sub-elemento:");

        jLabel20.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel20.setForeground(new java.awt.Color(204, 0, 51));
        jLabel20.setText("Ficha N.:");

        jLabel36.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel36.setText("Item Despesa:");

        txtCodSubelemento.setBackground(new java.awt.Color(250, 250, 250));
        txtCodSubelemento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtCodSubelemento.setMask("#.#.##.##.##");
        txtCodSubelemento.setName(""); // NOI18N
        txtCodSubelemento.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodSubelementoFocusLost(evt);
            }
        });
        txtCodSubelemento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodSubelementoKeyReleased(evt);
            }
        });

        txtSubelemento.setBackground(new java.awt.Color(250, 250, 250));
        txtSubelemento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtSubelemento.setName("ID_SUBELEMENTO"); // NOI18N
        txtSubelemento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtSubelementoActionPerformed(evt);
            }
        });

        txtCodFicha.setBackground(new java.awt.Color(250, 250, 250));
        txtCodFicha.setForeground(new java.awt.Color(204, 0, 51));
        txtCodFicha.setDecimalFormat("");
        txtCodFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtCodFicha.setIntegerOnly(true);
        txtCodFicha.setName(""); // NOI18N
        txtCodFicha.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtCodFichaFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFichaFocusLost(evt);
            }
        });

        txtFicha.setBackground(new java.awt.Color(250, 250, 250));
        txtFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtFicha.setForeground(new java.awt.Color(204, 0, 51));
        txtFicha.setName("ID_FICHA"); // NOI18N
        txtFicha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });

        txtDespesa.setBackground(new java.awt.Color(250, 250, 250));
        txtDespesa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDespesa.setName("ID_META"); // NOI18N

        jLabel40.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel40.setText("Documento (folha):");

        txtDocumento.setBackground(new java.awt.Color(250, 250, 250));
        txtDocumento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDocumento.setName("DOCUMENTO"); // NOI18N
        txtDocumento.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDocumentoFocusLost(evt);
            }
        });

        jPanel3.setOpaque(false);

        jLabel29.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel29.setText("Modalidade:");

        jLabel25.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Fornecedor:");

        txtModalidade.setBackground(new java.awt.Color(250, 250, 250));
        txtModalidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtModalidade.setName("ID_MODALIDADE"); // NOI18N
        txtModalidade.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtModalidadeFocusGained(evt);
            }
        });

        txtFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        txtFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        jLabel22.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel22.setText("Convênio:");

        txtConvenio.setBackground(new java.awt.Color(250, 250, 250));
        txtConvenio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO"); // NOI18N
        txtConvenio.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtConvenioFocusGained(evt);
            }
        });

        jLabel38.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel38.setText("Contrato:");

        txtCodFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });

        txtContrato.setBackground(new java.awt.Color(250, 250, 250));
        txtContrato.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtContrato.setMask("####/####");
        // This name is the one antesInserir sets and clears.
        txtContrato.setName("ID_CONTRATO"); // NOI18N
        txtContrato.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtContratoFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtContratoFocusLost(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel29)
                    .add(jLabel25))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(txtModalidade, 0, 299, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel38)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 69, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel22)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtConvenio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 74, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 31, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel29)
                    .add(jLabel22)
                    .add(txtConvenio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel38))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
        );

        chkPassado.setBackground(new java.awt.Color(255, 255, 255));
        chkPassado.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkPassado.setText("Passado p/fornecedor");
        chkPassado.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkPassado.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jLabel32.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel32.setText("Licitação:");

        txtObtanix.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtObtanix.setForeground(new java.awt.Color(0, 51, 255));
        // Placeholder text until preencherLabels writes the masked process key.
        txtObtanix.setText("Data:");

        jLabel33.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel33.setText("Processo:");

        txtProcesso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtProcesso.setForeground(new java.awt.Color(0, 51, 255));
        // Placeholder text until preencherLabels writes the process number.
        txtProcesso.setText("Data:");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(jLabel36)
                                    .add(jLabel28)
                                    .add(jLabel20))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .add(txtDespesa, 0, 251, Short.MAX_VALUE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel40)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtDocumento, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                    .add(jPanel1Layout.createSequentialGroup()
                                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(txtCodFicha, 0, 1, Short.MAX_VALUE)
                                            .add(txtCodSubelemento, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(txtFicha, 0, 474, Short.MAX_VALUE)
                                            .add(txtSubelemento, 0, 474, Short.MAX_VALUE)))))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel16)
                                    .add(jLabel15))
                                .add(7, 7, 7)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                    .add(txtNumero, 0, 1, Short.MAX_VALUE)
                                    .add(txtData, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel34)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel32)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtObtanix, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel33)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtProcesso)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 164, Short.MAX_VALUE)
                                        .add(chkPassado))
                                    .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel17)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtTipoCompra, 0, 303, Short.MAX_VALUE))))))
                    .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 633, Short.MAX_VALUE)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(chkPassado)
                    .add(jLabel15)
                    .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel32)
                    .add(txtObtanix)
                    .add(jLabel33)
                    .add(txtProcesso))
                .add(9, 9, 9)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel34)
                    .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtTipoCompra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel17))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel20)
                        .add(txtFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(txtCodFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(27, 27, 27)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtCodSubelemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtSubelemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel28))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel36)
                    .add(jLabel40)
                    .add(txtDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDespesa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(7, 7, 7)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        chkReforco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkReforco.setText("Reforço de empenho");
        chkReforco.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkReforco.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkReforco.setOpaque(false);

        chkAdiantamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAdiantamento.setText("Adiantamento");
        chkAdiantamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAdiantamento.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkAdiantamento.setOpaque(false);

        jLabel35.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel35.setText("RCMS:");

        txtRcms.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtRcms.setForeground(new java.awt.Color(0, 51, 255));
        // Placeholder text until nextSupplier writes the RCMS id, or blanks it when there is none.
        txtRcms.setText("Data:");

        lblPrazoEntr.setBackground(new java.awt.Color(255, 255, 255));
        lblPrazoEntr.setForeground(new java.awt.Color(255, 0, 0));
        // Placeholder until preencherPrazo writes the delivery term. Clicking it opens the term
        // dialog.
        lblPrazoEntr.setText("<Prazo de entrega>");
        lblPrazoEntr.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblPrazoEntr.setName(""); // NOI18N
        lblPrazoEntr.setOpaque(false);
        lblPrazoEntr.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblPrazoEntrMouseClicked(evt);
            }
        });

        lblPrazoPagto.setBackground(new java.awt.Color(255, 255, 255));
        lblPrazoPagto.setForeground(new java.awt.Color(255, 0, 0));
        // Placeholder until preencherPrazo writes the payment days. Clicking it opens the same
        // term dialog.
        lblPrazoPagto.setText("<Previsão de pagamento>");
        lblPrazoPagto.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblPrazoPagto.setName(""); // NOI18N
        lblPrazoPagto.setOpaque(false);
        lblPrazoPagto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblPrazoPagtoMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jXTitledPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel35)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtRcms))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(chkReforco, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(chkAdiantamento)
                                .add(46, 46, 46)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblPrazoEntr, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(lblPrazoPagto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jXTitledPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(chkReforco)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(chkAdiantamento))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(lblPrazoEntr, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(lblPrazoPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel35)
                            .add(txtRcms)))
                    .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlMain.add(pnlCorpo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlGrid.setBackground(new java.awt.Color(255, 255, 255));
        pnlGrid.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        pnlGrid.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                pnlGridMouseMoved(evt);
            }
        });

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));
        scrlItem.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                scrlItemMouseMoved(evt);
            }
        });

        jLabel31.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel31.setForeground(new java.awt.Color(0, 0, 204));
        jLabel31.setText("Total:");

        txtTotal.setEditable(false);
        txtTotal.setBackground(new java.awt.Color(250, 250, 250));
        txtTotal.setForeground(new java.awt.Color(0, 0, 204));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTotal.setName(""); // NOI18N

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        // Removes the selected item through lblRemoverMouseClicked.
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover Item");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        // Alterar and Salvar go through the quantity key model, just like the matching keys.
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlGridLayout = new org.jdesktop.layout.GroupLayout(pnlGrid);
        pnlGrid.setLayout(pnlGridLayout);
        pnlGridLayout.setHorizontalGroup(
            pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlGridLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 984, Short.MAX_VALUE)
                    .add(pnlGridLayout.createSequentialGroup()
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel31)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 105, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlGridLayout.setVerticalGroup(
            pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlGridLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlGridLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel31)
                        .add(txtTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(28, 28, 28))
        );

        pnlCentro.add(pnlGrid, java.awt.BorderLayout.CENTER);

        pnlMain.add(pnlCentro, java.awt.BorderLayout.CENTER);

        add(pnlMain, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnSalvar.setMnemonic('F');
        // Saves the current order and then moves to the next supplier, or closes.
        btnSalvar.setText("Salvar & Próximo");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnIncluir.setMnemonic('O');
        // Moves to the next supplier without saving.
        btnIncluir.setText("Próximo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        lblRequisitante.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Cleared by the constructor and by novoRegistro.
        lblRequisitante.setText("Requisitante: <requisitante>");

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1008, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 538, Short.MAX_VALUE)
                .add(lblRequisitante)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(lblRequisitante))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>

    private void scrlItemMouseMoved(java.awt.event.MouseEvent evt) {
    }

    private void pnlGridMouseMoved(java.awt.event.MouseEvent evt) {
    }

    /**
     * Removes the same index from vector_itens and from the model, so both stay in the same order.
     * Without a selection it only shows an alert.
     */
    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {
        if (tblItem.getSelectedRow() != -1) {
            vector_itens.remove(tblItem.getSelectedRow());
            eddyModel.removeRow(tblItem.getSelectedRow());
            eddyModel.fireTableDataChanged();
        } else {
            Util.mensagemAlerta("Selecione um item para remo??o");
        }
    }
    /**
     * Last date text handled by txtDataFocusLost. null until the first focus loss.
     */
    private String ultimaData = null;
    /**
     * Fiche code recorded on focus gain or selection, and -1 when the field is not numeric.
     */
    private int ultimaFicha;
    // Variables declaration - do not modify
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JCheckBox chkAdiantamento;
    private javax.swing.JCheckBox chkPassado;
    private javax.swing.JCheckBox chkReforco;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel34;
    private javax.swing.JLabel jLabel35;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel40;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private org.jdesktop.swingx.JXTitledPanel jXTitledPanel1;
    private javax.swing.JLabel labCota1;
    private javax.swing.JLabel labCota2;
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblPrazoEntr;
    public componente.EddyLinkLabel lblPrazoPagto;
    public componente.EddyLinkLabel lblRemover;
    private javax.swing.JLabel lblRequisitante;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlGrid;
    private javax.swing.JPanel pnlMain;
    private javax.swing.JScrollPane scrlItem;
    private componente.EddyNumericField txtCodFicha;
    private componente.EddyNumericField txtCodFornecedor;
    private componente.EddyFormattedTextField txtCodSubelemento;
    private componente.EddyFormattedTextField txtContrato;
    private componente.EddyFormattedTextField txtConvenio;
    private componente.EddyNumericField txtCota;
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JComboBox txtDespesa;
    private javax.swing.JTextField txtDocumento;
    private javax.swing.JComboBox txtFicha;
    private javax.swing.JTextField txtFornecedor;
    private javax.swing.JLabel txtObtanix;
    private javax.swing.JComboBox txtModalidade;
    private componente.EddyNumericField txtNumero;
    private componente.EddyNumericField txtOrcada;
    private javax.swing.JLabel txtProcesso;
    private javax.swing.JLabel txtRcms;
    private componente.EddyNumericField txtSaldoCota;
    private componente.EddyNumericField txtSaldoFicha;
    private javax.swing.JComboBox txtSubelemento;
    private javax.swing.JComboBox txtTipoCompra;
    private componente.EddyNumericField txtTotal;
    private componente.EddyFormattedTextField txtVencimento;
    // End of variables declaration

    private void txtDataFocusLost(java.awt.event.FocusEvent evt) {
        // Totals are recomputed only when the date text changed. The first focus loss always
        // recomputes, because ultimaData starts as null.
        if (ultimaData == null || !ultimaData.equals(txtData.getText())) {
            ultimaData = txtData.getText();
            exibirTotal();
        }
    }

    private void txtCodSubelementoFocusLost(java.awt.event.FocusEvent evt) {
    }

    /**
     * Records the fiche code typed so far. An empty or non-numeric field gives -1.
     */
    private void txtCodFichaFocusGained(java.awt.event.FocusEvent evt) {
        try {
            ultimaFicha = Integer.parseInt(txtCodFicha.getText());
        } catch (NumberFormatException ex) {
            ultimaFicha = -1;
        }
    }

    private void txtCodFichaFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void txtDocumentoFocusLost(java.awt.event.FocusEvent evt) {
        // DOCUMENTO holds at most 25 characters. Longer text gets a warning and is cut to its
        // first 25 characters, so 30 characters become 25.
        if (txtDocumento.getText().length() > 25) {
            Util.mensagemAlerta("O tamanho do campo não pode exceder 25 caracteres.");
            txtDocumento.setText(txtDocumento.getText().substring(0, 25));
        }
    }

    /**
     * Checks the typed contract against CONTABIL_CONTRATO for the órgão. An empty field is
     * skipped, and an unknown contract is reported and cleared.
     */
    private void txtContratoFocusLost(java.awt.event.FocusEvent evt) {
        try {
            String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
            if (id_contrato.length() == 0) {
                return;
            }
            String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato) + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = transaction.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getInt(1) == 0) {
                Util.mensagemAlerta("Contrato não existe!");
                txtContrato.setText("");
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void txtContratoFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * A negative key marks the record as temporary. chave must be non-null with a numeric first
     * element. Calls through super.setValor, such as those in iniciarCadastro and novoRegistro, do
     * not pass through this override.
     */
    @Override
    public void setValor(String[] chave) {
        int id_compra = Integer.parseInt(chave[0]);
        if (id_compra < 0) {
            temp = true;
        }
        super.setValor(chave);
    }

    private void formComponentHidden(java.awt.event.ComponentEvent evt) {
    }

    /**
     * Normalises the typed code by removing and reapplying the mask, then selects the matching
     * sub-element. changing_value stays true during that selection, so
     * txtSubelementoActionPerformed ignores it.
     */
    private void txtCodSubelementoKeyReleased(java.awt.event.KeyEvent evt) {
        changing_value = true;
        String nome = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText());
        nome = Util.mascarar(txtCodSubelemento.getMask(), nome);
        Util.buscarItemCombo(nome, txtSubelemento);
        changing_value = false;
    }

    /**
     * Copies the ID_DESPESA of the selected sub-element into the code field. When monthly quotas
     * are enabled, it also refreshes the quota balance for the fiche in txtCodFicha, which must
     * then hold an integer. Selections made while changing_value is true are ignored.
     */
    private void txtSubelementoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (!changing_value && txtSubelemento.getSelectedItem() != null) {
                String id_regdespesa = ((Valor) txtSubelemento.getSelectedItem()).getValor().toString();
                String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + id_regdespesa;
                ResultSet rs = transaction.createStatement().executeQuery(sql);
                rs.next();
                txtCodSubelemento.setText(rs.getString(1));
                if (Global.cotaMensal) {
                    txtSaldoCota.setValue(getVlPrevisaoDisponivel(Integer.parseInt(txtCodFicha.getText())));
                }
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Ignored while starting is true. Choosing a fiche fills its code, reloads the sub-elements
     * and the item grid, refreshes balances and the quota display, and records the fiche. Clearing
     * the combo empties the code and sets the balances to zero.
     */
    private void txtFichaActionPerformed(java.awt.event.ActionEvent evt) {
        if (!starting) {
            if (!changing_value && txtFicha.getSelectedIndex() != -1) {
                int idFicha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
                txtCodFicha.setText(idFicha + "");
                try {
                    preencherSubElemento(idFicha);
                    // Reloaded after the sub-elements. preencherGrid reads the process, supplier
                    // and RCMS fields set earlier by preencherLabels and nextSupplier.
                    preencherGrid();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                selecionarFicha(idFicha);
                ultimaFicha = idFicha;
            } else {
                txtCodFicha.setText("");
                selecionarFicha(-1);
            }
        }
    }

    private void txtModalidadeFocusGained(java.awt.event.FocusEvent evt) {
        // Scrolls the header so the modality combo is visible when it gains focus.
        pnlCorpo.scrollRectToVisible(txtModalidade.getBounds());
    }

    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void txtConvenioFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {
        // Loads the next queued supplier without saving the current one. It does nothing if the
        // queue is empty.
        nextSupplier();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Rolls back anything uncommitted and closes.
        cancelar();
    }

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        // Runs the full save and move-on flow.
        salvarRegistro(true);
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * Opens the term dialog with the current delivery and payment terms. Its callback stores both
     * values in the bound fields and refreshes the two labels.
     */
    private void lblPrazoEntrMouseClicked(java.awt.event.MouseEvent evt) {
        DlgSelecionarPrazo dlg = new DlgSelecionarPrazo((Window) getTopLevelAncestor(), access, Global.Orgao.id, (Integer) campoId_prazo.getValor(), new DlgSelecionarPrazo.Callback() {
            public void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto) {
                campoId_prazo.setValor(id_prazo_entrega);
                campoId_prazo_pgto.setValor(prazo_pagto);
                preencherPrazo();
            }
        }, (Integer) campoId_prazo_pgto.getValor(), prazoPgto);
        dlg.setVisible(true);
    }

    /**
     * Opens the same dialog as the delivery-term link and applies the result the same way.
     */
    private void lblPrazoPagtoMouseClicked(java.awt.event.MouseEvent evt) {
        DlgSelecionarPrazo dlg = new DlgSelecionarPrazo((Window) getTopLevelAncestor(), access, Global.Orgao.id, (Integer) campoId_prazo.getValor(), new DlgSelecionarPrazo.Callback() {
            public void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto) {
                campoId_prazo.setValor(id_prazo_entrega);
                campoId_prazo_pgto.setValor(prazo_pagto);
                preencherPrazo();
            }
        }, (Integer) campoId_prazo_pgto.getValor(), prazoPgto);
        dlg.setVisible(true);
    }

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {
        // Same path as the key model's alter action.
        modeloTeclasQuantidade.invocarAlterar();
    }

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {
        // Same path as the key model's save action. It stops the cell editor first, so the typed
        // quantity is kept.
        modeloTeclasQuantidade.invocarSalvar();
    }

}
