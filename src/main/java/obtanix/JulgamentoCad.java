/*
 * Swing form for judging a procurement process. It loads a process either by primary key or
 * through a search dialog, and reads tipo_julgamento to decide whether bids are judged per item or
 * as a whole. defineVencedores writes vencedor and frustado codes into OBTANIX_COTACAO. It picks
 * the lowest price or total, or the highest when IsPregaoReceita() is true, applies a
 * COTA_RESERVADA rule, and can fail items whose price is above the reference. The Vencedores tab
 * lists the quotations marked as winners, the manual tab lets the user re-mark winners and
 * frustrated quotations, and the failed-items tab edits failure reasons. All three tables share
 * edit-state fields and the link labels through their ModeloTeclas handlers, while data moves
 * through the transacao connection, the current processo, and caches such as ht1 and vetor that
 * map table rows to ids. Saving writes the summed winning total to vl_licitado and commits;
 * cancelling rolls back.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.awt.Color;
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
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Cadastro form built on ModeloCadastro, with obtanix_processo as its base table. Most of the real
 * work is direct SQL against OBTANIX_COTACAO, OBTANIX_PROCESSO_ITEM and related tables, run on the
 * transacao connection or through acesso. The winners table and the manual table share
 * linhaEdicao, linhaAntiga and telaItem. So at most one row of the two is tracked as being edited
 * at a time; the failed-items table has its own Fracassado copies of these fields.
 */
public class JulgamentoCad extends ModeloCadastro {

    /**
     * Optional listener that fechar runs after the form has closed. When it is null, nothing is
     * notified.
     */
    private Callback callback;
    /**
     * Source of connections and helper calls. createStatement, newQuery and executarUpdate run
     * SQL, getConexao supplied transacao, and novaTransacao gives the separate connection on which
     * salvarItem commits motivo rows.
     */
    private final Acesso acesso;
    /**
     * The process being judged. Every SQL string in the class appends getId_processo() directly,
     * so the id must already be in SQL literal form. buscarProcesso quotes it with Util.quotarStr
     * when a process is chosen, while iniciarCadastro stores getValor()[0] as returned.
     * novoRegistro sets it to null until the search dialog reports a new choice.
     */
    private DlgBuscaProcesso.Processo processo;

    /**
     * Tela de julgamento
     *
     * @param acesso
     * @throws SQLException
     */
    public JulgamentoCad(final Acesso acesso, final String[] valorChavePrimaria) throws SQLException {
        super(acesso);
        this.acesso = acesso;
        // transacao is final and has to be assigned here. iniciarCadastro passes it to
        // setIsPregaoReceita, and nearly every later query and update runs on it.
        this.transacao = acesso.getConexao();
        // The generated components must exist before the init methods run, because those methods
        // replace viewports, remove tabs and attach listeners to them.
        initComponents();
        // Must run before iniciarTabela, which reads this.processo to query tipo_julgamento and to
        // call setTaxa.
        this.iniciarCadastro(valorChavePrimaria);
        // Removes the Ajuste Manual tab that does not fit the judging mode. This leaves
        // Vencedores, the remaining manual tab and Itens fracassados at indexes 0, 1 and 2.
        this.iniciarTabela();
        this.iniciarTabelaItensFracassados();
        // initComponents adds four tabs: Vencedores, Ajuste Manual per item, Ajuste Manual global
        // and Itens fracassados. iniciarTabela has already removed one manual tab, so index 2 now
        // points at Itens fracassados. That tab is dropped when automatic failing is off.
        if (!Global.fracassarAutomaticamente) {
            this.jTabbedPane1.removeTabAt(2);
        }
    }

    /**
     * Reads the supplier id from the proponent combo. Its items are Valor objects built by
     * preencherCombos, each holding an Integer id. Returns -1 when nothing is selected, and
     * callers use that value to skip their queries.
     */
    private int getIdFornecedor() {
        if (cmbProponente.getSelectedItem() == null) {
            return -1;
        }
        return (Integer) ((Valor) cmbProponente.getSelectedItem()).getValor();
    }

    /**
     * Refills eddyModelManual for the current judging mode. Per item, it adds one row per process
     * item for the supplier chosen in the combo, and ht1 maps each row index to its
     * id_processo_item. Globally, it adds one row per supplier that quoted every item, and ht1
     * maps each row index to that id_fornecedor. salvarItem later uses ht1 to address the selected
     * row. preencherTabelaManualOrdenacao is the variant that takes a sort column.
     */
    private void preencherTabelaManual() {
        eddyModelManual.clearRows();
        chaveItem.clear();
        if (julgamento_por_item) {
            int id_fornecedor = getIdFornecedor();
            if (id_fornecedor != -1) {
                // The LEFT JOIN keeps items this supplier did not quote. Their VL_UNITARIO,
                // vencedor and frustado come back NULL, which JDBC getDouble and getInt read as 0,
                // so those rows show a zero price and unticked boxes. order by 3 sorts by
                // I.DESCRICAO.
                String sql = "select I.QUANTIDADE, I.ID_MATERIAL, I.DESCRICAO, C.VL_UNITARIO, I.ID_PROCESSO_ITEM, c.vencedor, c.frustado, I.ORDEM from OBTANIX_PROCESSO_ITEM I\n"
                        + "left join OBTANIX_COTACAO C on C.ID_PROCESSO = I.ID_PROCESSO and C.ID_MODALIDADE = I.ID_MODALIDADE and C.ID_ORGAO = I.ID_ORGAO and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM and C.ID_FORNECEDOR = " + id_fornecedor + "\n"
                        + "where I.ID_PROCESSO = " + this.processo.getId_processo() + " and I.ID_MODALIDADE = " + this.processo.getId_modalidade() + " and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and I.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "order by 3";
                System.out.println(sql);
                try {
                    ResultSet rs = this.transacao.createStatement().executeQuery(sql);
                    // ht1 is cleared before rows are added because its keys are row positions
                    // counted from 0 in this loop. Entries left from an earlier fill would point
                    // the selected row at the wrong item.
                    ht1.clear();
                    int i = 0;
                    while (rs.next()) {
                        Row r = this.eddyModelManual.addRow();
                        // Columns are 0 item order, 1 description, 2 unit price, 3 quantity and 4
                        // total. The total is quantity times unit price, so 10 units at 2.5 gives
                        // 25 before formatting.
                        r.setCellData(0, rs.getInt(8));
                        r.setCellData(1, rs.getString(3));
                        r.setCellData(2, Util.formatarDecimal("#,##0.0000", rs.getDouble(4)));
                        r.setCellData(3, Util.formatarDecimal("#,##0.0000", rs.getDouble(1)));
                        r.setCellData(4, Util.formatarDecimal("#,##0.00", rs.getDouble(1) * rs.getDouble(4)));
                        // Key i equals the row's index because rows are added in result order.
                        // salvarItem reads ht1.get(jTableManual.getSelectedRow()) to find the item
                        // of the selected row.
                        this.ht1.put(i++, rs.getInt(5));
                        // Only a stored 2 ticks the box. Any other code, such as 1, 6 or 0, leaves
                        // the cell null, and salvarItem treats null as unticked.
                        if (rs.getInt(6) == 2) {
                            boolean vencedor = true;
                            r.setCellData(5, vencedor);
                        }
                        if (rs.getInt(7) == 2) {
                            boolean frustado = true;
                            r.setCellData(6, frustado);
                        }
                    }
                    rs.getStatement().close();
                    this.eddyModelManual.fireTableDataChanged();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
            }
        } else {
            try {
                // vetor is built once and then reused. This block is skipped on later calls, or
                // when defineVencedores has already appended its triples in global mode, so the
                // cached totals are shown instead of recomputed ones.
                if (vetor.size() == 0) {
                    String sql = "select count(id_processo_item) from obtanix_processo_item where ID_PROCESSO=" + this.processo.getId_processo()
                            + " and " + "ID_MODALIDADE=" + this.processo.getId_modalidade()
                            + " and " + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and ID_EXERCICIO=" + Global.exercicio;
                    ResultSet qry = this.transacao.createStatement().executeQuery(sql);
                    qry.next();
                    // Number of items in the process. A supplier needs this many positive quotes
                    // to appear in the global table.
                    int itens_processo = qry.getInt(1);
                    qry.getStatement().close();
                    sql = "select count(id_processo_item), id_fornecedor from obtanix_cotacao where ID_PROCESSO=" + this.processo.getId_processo()
                            + " and " + "ID_MODALIDADE=" + this.processo.getId_modalidade()
                            + " and " + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and ID_EXERCICIO=" + Global.exercicio
                            + " and vl_unitario>0 "
                            + "group by id_fornecedor";
                    qry = this.transacao.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        // Keeps only suppliers with a positive quote for every item. With 5 items,
                        // a supplier with 5 positive quotes is added and a supplier with 4 is
                        // skipped.
                        if (itens_processo == qry.getInt(1)) {
                            sql = "select vl_unitario, quantidade, frustado from obtanix_cotacao where ID_PROCESSO=" + this.processo.getId_processo()
                                    + " and " + "ID_MODALIDADE=" + this.processo.getId_modalidade()
                                    + " and " + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                    + " and ID_EXERCICIO=" + Global.exercicio
                                    + " and " + "ID_FORNECEDOR=" + qry.getInt(2);
                            ResultSet qry2 = this.transacao.createStatement().executeQuery(sql);
                            double valor = 0.00d;
                            int frustado = 0;
                            while (qry2.next()) {
                                // The total is the sum of unit price times quantity over this
                                // supplier's quotations. frustado keeps whatever the last returned
                                // row held, so one row's flag stands for the whole supplier.
                                valor += qry2.getDouble(1) * qry2.getDouble(2);
                                frustado = qry2.getInt(3);
                            }
                            qry2.getStatement().close();
                            // Appends one triple of id, total and frustado. The loop below reads
                            // vetor in steps of three.
                            this.vetor.add(qry.getInt(2));
                            this.vetor.add(valor);
                            this.vetor.add(frustado);
                        }
                    }
                    qry.getStatement().close();
                }
                int i = 0;
                this.ht1.clear();
                ResultSet qry = null;
                // Walks the triples. With 6 entries, i takes the values 0 and 3 and stops at 6.
                // The flag sits at i + 2, hence the size check before it is read.
                while (i < this.vetor.size() - 1) {
                    qry = this.transacao.createStatement().executeQuery("select nome, id_fornecedor from fornecedor where id_fornecedor=" + this.vetor.get(i));
                    qry.next();
                    Row r = eddyModelManual.addRow();
                    r.setCellData(0, qry.getString(1));
                    r.setCellData(1, this.vetor.get(i + 1));
                    // Ticks Vencedor for the supplier held in the id_fornecedor field.
                    // defineVencedores sets that field to the global winner, and salvarItem sets
                    // it or resets it to -1.
                    if (qry.getInt(2) == this.id_fornecedor) {
                        r.setCellData(2, true);
                    }
                    if (this.vetor.size() > i + 2) {
                        System.out.println(this.vetor.get(i + 2));
                        // The flag is compared as text, so the Integer 2 stored in the triple
                        // matches "2".
                        if (this.vetor.get(i + 2).toString().equals("2")) {
                            r.setCellData(3, true);
                        }
                    }
                    // The triple's start index divided by 3 gives the row index, so i = 3 maps to
                    // row 1.
                    this.ht1.put(i / 3, qry.getInt(2));
                    i = i + 3;
                    qry.getStatement().close();
                }
                eddyModelManual.fireTableDataChanged();
            } catch (Exception e) {
                // Any failure is only printed, and the rows already added stay in the table.
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the proponents of the current process into cmbProponente, sorted by supplier name.
     * Each alias is the id zero-padded to five digits followed by the name, so supplier 42 named
     * NAME shows as 00042 - NAME. Each value is the integer id that getIdFornecedor reads. Query
     * errors are rethrown unchecked.
     */
    private void preencherCombos() {
        // removeAllItems and addItem can fire action events. cmbProponenteActionPerformed ignores
        // them until inicializado is set at the end of this method.
        cmbProponente.removeAllItems();
        final String sql = "select F.ID_FORNECEDOR, F.NOME from OBTANIX_PROPONENTE P\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = P.ID_FORNECEDOR and F.ID_ORGAO = P.ID_ORGAO\n"
                + "where P.ID_PROCESSO = " + this.processo.getId_processo() + " and P.ID_MODALIDADE = " + this.processo.getId_modalidade()
                + " and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and P.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "order by F.NOME";
        try {
            final ResultSet rs = this.getTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(Util.formatarDecimal("00000", Integer.valueOf(rs.getInt(1))) + " - " + rs.getString(2));
                v.setValor(rs.getInt(1));
                this.cmbProponente.addItem(v);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // From here on, a change of selection in the combo refills the per-item manual table.
        this.inicializado = true;
    }

    /**
     * Opens the process search dialog. Its callback stores the chosen process, turns the id into a
     * quoted literal and calls setIsPregaoReceita with transacao. defineVencedores later reads
     * that flag to choose MAX or MIN. The callback then shows the process header and moves focus
     * to the winners table. A null result leaves the form as it is.
     */
    private void buscarProcesso() {
        final DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(), new DlgBuscaProcesso.Callback() {

            public void acao(final DlgBuscaProcesso.Processo processo) {
                if (processo != null) {
                    JulgamentoCad.this.processo = processo;
                    // From here on the id is a quoted literal, which is why SQL elsewhere appends
                    // getId_processo() without quoting it again.
                    processo.setId_processo(Util.quotarStr(processo.getId_processo()));
                    processo.setIsPregaoReceita(transacao);
                    exibirProcesso(processo);
                    tblItem.requestFocus();
                }
            }
        });
        dlg.setExibirProcessosComProponentes(false);
        dlg.setVisible(true);
    }

    /**
     * Shows the process number, object and modality for the given process; the query joins
     * modality id and name with ' - '. When a row is found, the search link is disabled. When no
     * row matches, the fields and the link stay as they were.
     */
    private void exibirProcesso(final DlgBuscaProcesso.Processo processo) {
        final String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME from OBTANIX_PROCESSO P\n"
                + "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n"
                + "where P.ID_PROCESSO = " + processo.getId_processo() + " and P.ID_MODALIDADE = " + processo.getId_modalidade();
        try {
            final ResultSet rs = this.getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
                this.lblBuscarProcesso.setEnabled(false);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Configures the ModeloCadastro base with table obtanix_processo and a four-part key in the
     * order id_processo, id_modalidade, id_exercicio, id_orgao. With no key it opens the process
     * search. With a key it loads the fields and rebuilds processo from it, reading getValor()[0]
     * as the process and getValor()[1] as the modality. Those reads depend on the key order.
     */
    private void iniciarCadastro(final String[] valorChavePrimaria) throws SQLException {
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(this.pnlCentro);
        if (valorChavePrimaria == null) {
            this.buscarProcesso();
        } else {
            this.lblBuscarProcesso.setEnabled(false);
            super.preencherCampos(true);
            this.processo = new DlgBuscaProcesso.Processo();
            // Integer.parseInt throws NumberFormatException if the modality part of the key is not
            // a plain integer.
            this.processo.setId_modalidade(Integer.parseInt(getValor()[1]));
            this.processo.setId_processo(getValor()[0]);
            this.processo.setIsPregaoReceita(this.transacao);
            this.exibirProcesso(this.processo);
        }
    }

    /**
     * Discards uncommitted work on two connections: getTransacao() from the base class and the
     * transacao field taken from acesso.getConexao(). It then closes the form. If a rollback
     * fails, the exception is rethrown unchecked and the form is not closed.
     */
    private void cancelar() {
        try {
            getTransacao().rollback();
            this.transacao.rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        this.fechar();
    }

    /**
     * Closes through the base class first, then notifies the callback set with setCallback, if
     * there is one.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    /**
     * Save path for the bottom buttons. It counts winning items and refreshes the winners table,
     * which may run judging. It asks for confirmation when winner rows outnumber winning items. It
     * writes the summed total to vl_licitado when allowed and commits transacao. Finally it either
     * starts a new search or closes.
     */
    private void salvarRegistro(final boolean novo) {
        try {
            // Counts process items that have at least one quotation with a positive price and
            // vencedor = 2. The IN subquery counts each item once even when two suppliers both
            // hold 2, which is what lets the row comparison below detect ties.
            final String sql = "select count(id_processo_item) from obtanix_processo_item where id_processo_item in "
                    + "(select li.id_processo_item from obtanix_processo_item li  \n"
                    + "INNER JOIN OBTANIX_COTACAO C ON LI.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM\n"
                    + "AND LI.ID_ORGAO = C.ID_ORGAO\n"
                    + "AND LI.ID_EXERCICIO = C.ID_EXERCICIO\n"
                    + "AND LI.ID_MODALIDADE = C.ID_MODALIDADE "
                    + "where  li.ID_PROCESSO = " + this.processo.getId_processo() + " and "
                    + "li.ID_MODALIDADE = " + this.processo.getId_modalidade() + " and "
                    + "li.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and li.ID_EXERCICIO = " + Global.exercicio
                    + " and c.vl_unitario > 0 "
                    + "and c.vencedor=2"
                    + ")"
                    + " and ID_PROCESSO = " + this.processo.getId_processo() + " and "
                    + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ID_EXERCICIO = " + Global.exercicio;
            final ResultSet qry = this.acesso.getConexao().createStatement().executeQuery(sql);
            qry.next();

            // Refills the winners table so that tblItem's row count and mainTotal match the
            // current quotations before they are compared and saved.
            preencherTabela();

            try {
                // preencherItens has already executed t1's body on this thread through run(), so
                // the table is filled at this point and join returns at once.
                t1.join();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Configuration entry 15 is read as an integer. A value of 1 skips the multiple-winner
            // prompt below.
            final int liberaJulgamentoSemCotacao = Util.extrairInteiro(Global.configuracao[15]);

            // tblItem has one row per winning quotation. Example: in a process with 3 items, two
            // suppliers tie at the best price on item 2, giving 4 rows against a count of 3, so
            // the user is asked. The prompt is also skipped when the table is empty.
            if (qry.getInt(1) != tblItem.getRowCount() && tblItem.getRowCount() > 0 && liberaJulgamentoSemCotacao != 1) {
                if (!Util.confirmado("Há mais de um vencedor para um mesmo item, deseja continuar?")) {
                    qry.getStatement().close();
                    // Declining leaves vl_licitado unchanged and keeps the form open; nothing is
                    // rolled back.
                    return;
                }
            }
            qry.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // vl_licitado is written when the user chose to judge again in preencherTabela, or for any
        // modality other than 7. mainTotal is the quantity-times-price sum computed by
        // preencherItens.
        if (this.usuarioOptouPorJulgarNovamente || this.processo.getId_modalidade() != 7) {
            try {
                final String sql = "update obtanix_processo set vl_licitado=" + this.mainTotal
                        + " where id_processo=" + this.processo.getId_processo()
                        + " and id_modalidade=" + this.processo.getId_modalidade()
                        + " and id_orgao=" + Util.quotarStr(Global.Orgao.id)
                        + " and id_exercicio=" + Global.exercicio;
                final Statement s = this.transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
                // Commits everything pending on transacao, including the vencedor, frustado and
                // fracassado writes made earlier on that connection.
                this.transacao.commit();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
        // Salvar & Novo clears the winners rows and opens the search for another process. Salvar &
        // Fechar closes the form and fires the callback.
        if (novo) {
            eddyModel.clearRows(true);
            chaveItem.clear();
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Thread subclass that only stores the ordering value passed to its constructor; it declares
     * no run method of its own.
     */
    public class ThreadJulg extends Thread {
        private int ordenacao;

        public ThreadJulg(int ordenacao) {
            this.ordenacao = ordenacao;
        }
    }
    /**
     * Cleared whenever the winners or manual tables are refilled, and again on Salvar & Novo.
     */
    private final List<String[]> chaveItem = new ArrayList<String[]>();
    /**
     * Becomes true the first time preencherTabela decides whether to judge. Later refreshes then
     * neither rerun defineVencedores on their own nor ask the user again.
     */
    private boolean julgado = false;
    /**
     * Thread object created by the latest preencherItens call; salvarRegistro joins it.
     */
    private Thread t1;
    /**
     * Winners-table row most recently put into, or saved from, edit mode.
     */
    int indice_row_anterior = -1;
    /**
     * Failed-items row most recently put into edit mode.
     */
    int indice_row_anterior_fracassado = -1;
    /**
     * Indeterminate progress dialog. preencherTabela creates and shows it, and the fill body in
     * preencherItens hides it.
     */
    private DlgProgresso dlgProgress;

    /**
     * Starts editing a row and returns ALTERACAO. When no row is selected, it warns and returns
     * the manual table's current status. A selected winners row is edited only when the manual
     * table for the current mode has no selection; otherwise the selected manual row is edited.
     * telaItem records which table was chosen, for salvarItem.
     */
    private StatusTabela alterarItem() {
        JTable tabela = new JTable();
        JTable tabelaVencedor = new JTable();
        tabelaVencedor = tblItem;
        tabela = this.jTableManual;
        if (!this.julgamento_por_item) {
            tabela = this.jTableManualGlobal;
        }
        // Checks that the manual table has no selected row before choosing the winners row; a
        // manual selection takes precedence.
        if (tabelaVencedor.getSelectedRow() != -1) {
            if (tabela.getSelectedRow() == -1) {
                indice_row_anterior = tblItem.getSelectedRow();
                tabelaVencedor.setEditingRow(tabelaVencedor.getSelectedRow());
                linhaEdicao = eddyModel.getRow(tabelaVencedor.getEditingRow());
                // linhaAntiga receives a copy of the row's values so that cancelarItem can restore
                // them.
                linhaAntiga = new Row(linhaEdicao.getCellCount());

                // Kept so the key listener can reset this row's text colour after saving, once
                // linhaEdicao has been cleared.
                this.linhaEdicaoAnterior = linhaEdicao;
                // carrega a linha antiga
                for (int i = 0; i < this.linhaEdicao.getCellCount(); i++) {
                    linhaAntiga.setCellData(i, this.linhaEdicao.getCell(i).getData());

                    // All cells are locked first. Only Fonte (6) and Valor Compatível (7) are made
                    // editable again below.
                    this.linhaEdicao.getCell(i).setEditable(false);
                }

                linhaEdicao.getCell(6).setEditable(true);
                linhaEdicao.getCell(7).setEditable(true);

                linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
                final int i = this.eddyModel.getRowIndex(linhaEdicao);
                this.eddyModel.fireTableRowsUpdated(i, i);
                // telaItem 1 tells salvarItem to store Fonte and Valor Compatível in
                // obtanix_julgamento_motivo.
                this.telaItem = 1;
                return StatusTabela.ALTERACAO;
            }
        }
        if (tabela.getSelectedRow() != -1) {
            tabela.setEditingRow(tabela.getSelectedRow());
            linhaEdicao = this.eddyModelManual.getRow(tabela.getEditingRow());
            linhaAntiga = new Row(linhaEdicao.getCellCount());
            // carrega a linha antiga
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            final int i = this.eddyModelManual.getRowIndex(linhaEdicao);
            // Per item, the Vencedor (5) and Frustrado (6) cells become editable. In global mode
            // the editable cells are the table's Vencedor (2) and Frustrado (3).
            if (this.julgamento_por_item) {
                linhaEdicao.getCell(5).setEditable(true);
                linhaEdicao.getCell(6).setEditable(true);
            } else {
                linhaEdicao.getCell(2).setEditable(true);
                linhaEdicao.getCell(3).setEditable(true);
            }
            this.eddyModelManual.fireTableRowsUpdated(i, i);
            // telaItem 2 tells salvarItem to write vencedor and frustado codes to OBTANIX_COTACAO.
            this.telaItem = 2;
            return StatusTabela.ALTERACAO;
        }
        // No row is selected in either table, so the status modeloTeclasManual reports is returned
        // unchanged.
        Util.mensagemAlerta("Selecione um item!");
        return modeloTeclasManual.getStatusTabela();
    }

    /**
     * Puts the selected failed-items row into edit mode with only Motivo (column 2) editable. It
     * first copies the row's values into linhaAntigaFracassado for cancelarItemFracassado. A row
     * must be selected before this is called.
     */
    private StatusTabela alterarItemFracassado() {
        indice_row_anterior_fracassado = tblItensFracassados.getSelectedRow();
        tblItensFracassados.setEditingRow(tblItensFracassados.getSelectedRow());
        linhaEdicaoFracassado = eddyModelItensFracassados.getRow(tblItensFracassados.getEditingRow());
        linhaEdicaoAnteriorFracassado = eddyModelItensFracassados.getRow(tblItensFracassados.getEditingRow());
        linhaAntigaFracassado = new Row(linhaEdicaoFracassado.getCellCount());
        for (int i = 0; i < linhaEdicaoFracassado.getCellCount(); i++) {
            linhaAntigaFracassado.setCellData(i, linhaEdicaoFracassado.getCell(i).getData());
        }

        // Kept so the key listener can reset the row colour after salvarItemFracassado has cleared
        // linhaEdicaoFracassado.
        linhaEdicaoAnteriorFracassado = linhaEdicaoFracassado;
        linhaEdicaoFracassado.getCell(2).setEditable(true);

        linhaEdicaoFracassado.setRowForeground(CorTabela.CorAlteracao);
        final int i = this.eddyModelItensFracassados.getRowIndex(linhaEdicaoFracassado);
        this.eddyModelItensFracassados.fireTableRowsUpdated(i, i);
        return StatusTabela.ALTERACAO;
    }

    /**
     * Desfaz a edição de uma linha
     */
    private void desfazerEdicaoLinha() {
        // Copies the snapshot back cell by cell. linhaAntiga was sized to the edited row's cell
        // count, so the indexes line up.
        for (int i = 0; i < this.linhaAntiga.getCellCount(); i++) {
            this.linhaEdicao.setCellData(i, this.linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Ends edit mode on the winners table. In ALTERACAO the row's values are restored from
     * linhaAntiga and its editability and colours are reset. In any other status the row is
     * removed from eddyModel if it is found there. Returns NAVEGACAO even when nothing was being
     * edited.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // editCellAt with an invalid cell makes JTable stop any active cell editor before
            // rejecting the cell. A half-typed value therefore reaches the row first and is then
            // overwritten by the snapshot.
            tblItem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                desfazerEdicaoLinha();
                this.eddyModel.fireTableDataChanged();

                this.linhaEdicao.setRowEditable(false);
                this.linhaEdicao.setRowBackground(null);
                this.linhaEdicao.setRowForeground(null);
                final int idx_edicao = this.eddyModel.getRowIndex(linhaEdicao);
                this.eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            } else {
                final int idx = this.eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    this.eddyModel.removeRow(idx);
                }
            }
            // Cleared so the mouse and key listeners treat the table as not editing.
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Same steps as cancelarItem, applied to the failed-items table with its own snapshot, model
     * and status.
     */
    private StatusTabela cancelarItemFracassado() {
        if (linhaEdicaoFracassado != null) {
            tblItensFracassados.editCellAt(-1, -1);
            if (modeloTeclasFracassado.getStatusTabela() == StatusTabela.ALTERACAO) {
                for (int i = 0; i < this.linhaAntigaFracassado.getCellCount(); i++) {
                    this.linhaEdicaoFracassado.setCellData(i, this.linhaAntigaFracassado.getCell(i).getData());
                }
                this.eddyModelItensFracassados.fireTableDataChanged();

                this.linhaEdicaoFracassado.setRowEditable(false);
                this.linhaEdicaoFracassado.setRowBackground(null);
                this.linhaEdicaoFracassado.setRowForeground(null);
                final int idx_edicao = this.eddyModelItensFracassados.getRowIndex(linhaEdicaoFracassado);
                this.eddyModelItensFracassados.fireTableRowsUpdated(idx_edicao, idx_edicao);
            } else {
                final int idx = this.eddyModelItensFracassados.getRowIndex(linhaEdicaoFracassado);
                if (idx != -1) {
                    this.eddyModelItensFracassados.removeRow(idx);
                }
            }
            linhaEdicaoFracassado = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Returns the id of the first FORNECEDOR whose NOME equals the given text. Returns 0 when
     * nothing matches or the query fails. The winners table stores supplier names rather than ids,
     * so saving uses this to recover the id.
     */
    private int getFornecedorItem(String nome) {
        int id = 0;
        ResultSet rs = null;
        String sql = "SELECT ID_FORNECEDOR FROM FORNECEDOR WHERE NOME = " + Util.quotarStr(nome);
        try {
            rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                id = rs.getInt("ID_FORNECEDOR");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Finds the id_processo_item of an item from its order number. When id_processo is 10
     * characters long, the exercise is read from characters 5 to 8; for the quoted literal
     * 'ABCD1234' that gives 1234. Any other length shows an error and queries with exercise 0.
     * Returns null when no row matches or the query fails.
     */
    private String getProcessoItem(String id_processo, int ordem, int modalidade) {
        String processo_item = null;
        int exercicio = 0;
        if (id_processo.length() == 10) {
            exercicio = Util.extrairInteiro(id_processo.substring(5, 9));
        } else {
            Util.mensagemErro("Erro ao consultar exercicio do processo!");
        }
        try {
            String sql = "SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO = " + id_processo + "\n"
                    + "AND ORDEM = " + ordem + "\n"
                    + "AND ID_EXERCICIO = " + exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_MODALIDADE = " + modalidade;
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                processo_item = rs.getString(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return processo_item;
    }

    /**
     * Saves the row in edit mode and returns NAVEGACAO, except when the user declines the
     * reference-price warning. With telaItem 1 it writes Fonte and Valor Compatível of a winners
     * row. With telaItem 2 it writes vencedor and frustado codes from the per-item or the global
     * manual table.
     */
    private StatusTabela salvarItem() {
        if (this.telaItem == 1) {
            try {
                // getCellEditor() is null when no cell is being edited. The resulting exception is
                // ignored, so the save continues with the values already in the row.
                tblItem.getCellEditor().stopCellEditing();
            } catch (Exception e) {
            }
            final int idx_edicao = this.eddyModel.getRowIndex(linhaEdicao);
            indice_row_anterior = idx_edicao;
            // The winners table holds no ids, so the supplier is recovered from its name in column
            // 0 and the item from its order number in column 1.
            int id_fornecedor = this.getFornecedorItem(Util.extrairStr(eddyModel.getValueAt(idx_edicao, 0)));
            int ordem = Util.extrairInteiro(tblItem.getValueAt(idx_edicao, 1));
            String idProcessoItem = this.getProcessoItem(this.processo.getId_processo(), ordem,
                    Util.extrairInteiro(this.processo.getId_modalidade()));
            String sql = "select count(1) from obtanix_julgamento_motivo m where "
                    + "\nm.id_processo_item = " + idProcessoItem + "\n"
                    + "and id_processo = " + this.processo.getId_processo() + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_FORNECEDOR = " + id_fornecedor;
            try {
                ResultSet qry = this.transacao.createStatement().executeQuery(sql);
                // The motivo row is written on a new connection from acesso.novaTransacao() and
                // committed there, separately from transacao.
                Statement s = acesso.novaTransacao().createStatement();
                qry.next();
                // If a row already exists for this process, item and supplier, it is updated.
                // Otherwise a new row is inserted, with its id taken from the
                // gen_obtanix_julg_motivo generator through Acesso.generatorFirebird.
                if (qry.getInt(1) != 0) {
                    // Fonte is stored as NULL when the cell is empty. Valor Compatível is stored
                    // as 'S' when ticked and 'N' otherwise.
                    sql = "update obtanix_julgamento_motivo set fonte = "
                            + (linhaEdicao.getCell(6).getData() != null ? Util.quotarStr(linhaEdicao.getCell(6).getData().toString()) : "NULL")
                            + ", VALOR_MERCADO = " + Util.quotarStr(Character.valueOf(((Boolean) linhaEdicao.getCell(7).getData()) ? 'S' : 'N'))
                            + " where "
                            + "\n ID_PROCESSO = " + this.processo.getId_processo() + " and"
                            + "\n ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                            + "\n ID_PROCESSO_ITEM = " + idProcessoItem + "\n"
                            + "AND ID_FORNECEDOR = " + id_fornecedor;
                    s.executeUpdate(sql);
                    s.getConnection().commit();
                    s.close();
                } else {
                    //ID_JULGAMENTO_MOTIVO
                    final int id_julgamento_motivo = Acesso.generatorFirebird(this.transacao, "gen_obtanix_julg_motivo");
                    sql = "insert into obtanix_julgamento_motivo (id_julgamento_motivo,id_fornecedor, id_orgao, id_processo_item, id_processo, fonte, VALOR_MERCADO) VALUES( "
                            + id_julgamento_motivo + ", "
                            + id_fornecedor + ", "
                            + Util.quotarStr(Global.Orgao.id) + ", "
                            + idProcessoItem + ", "
                            + this.processo.getId_processo() + ", "
                            + (this.linhaEdicao.getCell(6).getData() != null ? Util.quotarStr(eddyModel.getValueAt(idx_edicao, 6)) : "NULL") + ", "
                            + (((Boolean) eddyModel.getValueAt(idx_edicao, 7)) ? Util.quotarStr("S") : Util.quotarStr("N")) + ");";
                    s.executeUpdate(sql);
                    s.getConnection().commit();
                    s.close();
                }
            } catch (Exception e) {
                // A failure here is only printed; the row still leaves edit mode below.
                e.printStackTrace();
            }

            this.linhaEdicao.setRowEditable(false);
            this.linhaEdicao.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(tblItem.getSelectedRow(), tblItem.getSelectedRow());
            this.linhaEdicao = null;
            return StatusTabela.NAVEGACAO;
        } else {
            if (this.julgamento_por_item) {
                try {
                    jTableManual.getCellEditor().stopCellEditing();
                } catch (Exception e) {
                }
                // The reference check runs only when automatic failing is on and the Vencedor box
                // is ticked.
                if (Global.fracassarAutomaticamente) {
                    if (linhaEdicao.getCell(5).getData() != null) {
                        if ((Boolean) linhaEdicao.getCell(5).getData()) {
                            Double vl = 0d;
                            // The formatted price text is turned back into a number by dropping
                            // '.' and replacing ',' with '.'. For example, 1.234,5600 becomes
                            // 1234.5600.
                            String vl_string = (String) linhaEdicao.getCell(2).getData();//vl unitário
                            vl_string = vl_string.replace(".", "");
                            vl_string = vl_string.replace(",", ".");
                            vl = Double.parseDouble(vl_string);
                            String processo_item = ht1.get(jTableManual.getSelectedRow()) + "";
                            int processo_item_int = Integer.parseInt(processo_item);
                            // The price is compared with the rounded reference from
                            // getVlReferencia, for the item that ht1 maps to the selected row.
                            if (vl > this.getVlReferencia(processo_item_int)) {
                                if (!Util.confirmado("Uma cotação que ultrapassa o valor do preço de refêrencia está sendo declarada como vencedora, deseja continuar?")) {
                                    // Declining unticks Vencedor and ends the edit without any
                                    // database write.
                                    linhaEdicao.setCellData(5, false);
                                    this.linhaEdicao.setRowEditable(false);
                                    this.linhaEdicao.setRowForeground(null);
                                    eddyModelManual.fireTableRowsUpdated(jTableManual.getSelectedRow(), jTableManual.getSelectedRow());
                                    this.linhaEdicao = null;
                                    return StatusTabela.NAVEGACAO;
                                }
                            }
                        }
                    }
                }
                // Per-item saves apply to the supplier currently chosen in the combo, whose
                // quotations the table shows.
                final int id_fornecedor = (Integer) ((Valor) cmbProponente.getSelectedItem()).getValor();
                // If the row was not already a winner, every quotation of this item is first reset
                // to vencedor = 1. The supplier marked below then replaces earlier winners instead
                // of being added to them.
                if (linhaAntiga.getCell(5).getData() == null || !(Boolean) linhaAntiga.getCell(5).getData()) {
                    String sql = "update obtanix_cotacao set vencedor=1 where "
                            + " ID_PROCESSO = " + this.processo.getId_processo() + " and"
                            + " ID_MODALIDADE = " + this.processo.getId_modalidade() + " and"
                            + " ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and "
                            + " ID_PROCESSO_ITEM = " + ht1.get(jTableManual.getSelectedRow());
                    acesso.executarUpdate(transacao, sql);
                }
                // Applies the same reset to frustado when the row was not already marked.
                if (linhaAntiga.getCell(6).getData() == null || !(Boolean) linhaAntiga.getCell(6).getData()) {
                    String sql = "update obtanix_cotacao set frustado=1 where "
                            + " ID_PROCESSO = " + this.processo.getId_processo() + " and"
                            + " ID_MODALIDADE = " + this.processo.getId_modalidade() + " and"
                            + " ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and "
                            + " ID_PROCESSO_ITEM = " + ht1.get(jTableManual.getSelectedRow());
                    acesso.executarUpdate(transacao, sql);
                }

                // A ticked box writes code 2 and an unticked box writes 1. When both boxes are
                // unticked, both codes become 6. Example: Vencedor ticked and Frustrado unticked
                // writes vencedor = 2 and frustrado = 1.
                int vencedor = 1;
                if (linhaEdicao.getCell(5).getData() != null) {
                    if ((Boolean) linhaEdicao.getCell(5).getData()) {
                        vencedor = 2;
                    }
                }
                int frustado = 1;
                if (linhaEdicao.getCell(6).getData() != null) {
                    if ((Boolean) linhaEdicao.getCell(6).getData()) {
                        frustado = 2;
                    }
                }
                if ((linhaEdicao.getCell(5).getData() == null || !(Boolean) linhaEdicao.getCell(5).getData())
                        && (linhaEdicao.getCell(6).getData() == null || !(Boolean) linhaEdicao.getCell(6).getData())) {
                    // Nem vencedor nem frustado
                    vencedor = 6;
                    frustado = 6;
                }

                // Applies the codes only to this supplier's quotation of the selected item.
                String sql = "update obtanix_cotacao set vencedor = " + vencedor + ", frustado = " + frustado + " where "
                        + " ID_PROCESSO = " + this.processo.getId_processo() + " and"
                        + " ID_MODALIDADE = " + this.processo.getId_modalidade() + " and"
                        + " ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and "
                        + " ID_PROCESSO_ITEM = " + ht1.get(jTableManual.getSelectedRow()) + " and"
                        + " ID_FORNECEDOR = " + id_fornecedor;

                acesso.executarUpdate(transacao, sql);

                this.linhaEdicao.setRowEditable(false);
                this.linhaEdicao.setRowForeground(null);
                eddyModelManual.fireTableRowsUpdated(jTableManual.getSelectedRow(), jTableManual.getSelectedRow());
                this.linhaEdicao = null;
                return StatusTabela.NAVEGACAO;
            } else {
                try {
                    jTableManualGlobal.getCellEditor().stopCellEditing();
                } catch (Exception e) {
                }
                // In global mode, ht1 maps the row to the supplier id stored when the global table
                // was filled.
                final int id_fornecedor = (Integer) ht1.get(jTableManualGlobal.getSelectedRow());
                // Resets every quotation of the process to vencedor = 1 before the chosen supplier
                // is marked. Only that supplier's quotations can then hold 2. The frustado codes
                // of other suppliers are left as they are.
                String sql = "update obtanix_cotacao set vencedor = 1 where "
                        + " ID_PROCESSO = " + this.processo.getId_processo() + " and"
                        + " ID_MODALIDADE = " + this.processo.getId_modalidade() + " and"
                        + " ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
                acesso.executarUpdate(transacao, sql);

                int vencedor = 1;
                // The field is reset so that the global table's Vencedor box follows this save. It
                // keeps the supplier only when the box is ticked; otherwise it stays -1 and no row
                // shows as winner on the next fill.
                this.id_fornecedor = -1;
                if (linhaEdicao.getCell(2).getData() != null) {
                    if ((Boolean) linhaEdicao.getCell(2).getData()) {
                        vencedor = 2;
                        this.id_fornecedor = id_fornecedor;
                    }
                }
                int frustado = 1;
                if (linhaEdicao.getCell(3).getData() != null) {
                    if ((Boolean) linhaEdicao.getCell(3).getData()) {
                        frustado = 2;
                    }
                }
                // Updates every quotation of the chosen supplier in this process.
                sql = "update obtanix_cotacao set vencedor=" + vencedor + ", frustado=" + frustado + " where "
                        + " ID_PROCESSO = " + this.processo.getId_processo() + " and"
                        + " ID_MODALIDADE = " + this.processo.getId_modalidade() + " and"
                        + " ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and "
                        + " ID_FORNECEDOR = " + id_fornecedor;
                try {
                    Statement s = this.transacao.createStatement();
                    s.executeUpdate(sql);
                    s.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                this.linhaEdicao.setRowEditable(false);
                this.linhaEdicao.setRowForeground(null);
                eddyModelManual.fireTableRowsUpdated(jTableManualGlobal.getSelectedRow(), jTableManualGlobal.getSelectedRow());
                this.linhaEdicao = null;
                return StatusTabela.NAVEGACAO;
            }
        }
    }

    /**
     * Saves the Motivo text of the edited failed row, with null turned into an empty string. The
     * item id comes from model column 3, which stays in the model though it is hidden from the
     * view. The update sets MOTIVO_FRACASSO on all quotations of that item, for every supplier.
     */
    private StatusTabela salvarItemFracassado() {
        try {
            tblItensFracassados.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        String motivo_fracasso = linhaEdicaoFracassado.getCell(2).getData() != null ? linhaEdicaoFracassado.getCell(2).getData().toString() : "";
        int id_processo_item = Util.extrairInteiro(linhaEdicaoFracassado.getCell(3).getData().toString());

        String sql = "UPDATE OBTANIX_COTACAO SET MOTIVO_FRACASSO = " + Util.quotarStr(motivo_fracasso) + "\n"
                + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND ID_PROCESSO_ITEM = " + id_processo_item;

        acesso.executarUpdate(transacao, sql);

        this.linhaEdicaoFracassado.setRowEditable(false);
        this.linhaEdicaoFracassado.setRowForeground(null);
        eddyModelItensFracassados.fireTableRowsUpdated(tblItensFracassados.getSelectedRow(), tblItensFracassados.getSelectedRow());
        this.linhaEdicaoFracassado = null;
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Writes the Motivo of every failed-items row in the same way; it runs after the bulk change
     * made through eddyLinkLabel1.
     */
    private void salvarItensFracassados() {
        for (int i = 0; i < eddyModelItensFracassados.getRowCount(); i++) {
            int id_processo_item = Util.extrairInteiro(eddyModelItensFracassados.getRow(i).getCell(3).getData().toString());
            String motivo_fracasso = eddyModelItensFracassados.getRow(i).getCell(2).getData() != null ? eddyModelItensFracassados.getRow(i).getCell(2).getData().toString() : "";

            String sql = "UPDATE OBTANIX_COTACAO SET MOTIVO_FRACASSO = " + Util.quotarStr(motivo_fracasso) + "\n"
                    + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                    + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                    + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "    AND ID_PROCESSO_ITEM = " + id_processo_item;
            acesso.executarUpdate(transacao, sql);
        }
    }

    /**
     * Refreshes the winners and manual tables, judging first when needed. If the first quotation
     * row read has vencedor 0 and judging has not happened yet, all codes are reset and
     * defineVencedores runs without asking. Otherwise, on the first refresh only, the user is
     * asked whether to judge again. Both paths set julgado, so this decision is made once per
     * form.
     */
    private void preencherTabela() {
        eddyModel.clearRows();
        eddyModelManual.clearRows();
        chaveItem.clear();
        try {
            String sql = "SELECT VENCEDOR, FRUSTADO \n"
                    + "FROM OBTANIX_COTACAO \n"
                    + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                    + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                    + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    AND ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            // Only the first returned row is examined, and the query has no ORDER BY. With no
            // quotations at all, next() is false and the else branch runs, which asks the user.
            if (qry.next() && qry.getInt(1) == 0 && !julgado) {
                qry.getStatement().close();

                sql = "UPDATE OBTANIX_COTACAO SET VENCEDOR = 1, FRUSTADO = 1 \n"
                        + "WHERE ID_PROCESSO=" + this.processo.getId_processo() + "\n"
                        + "    and ID_MODALIDADE=" + this.processo.getId_modalidade() + "\n"
                        + "    and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    and ID_EXERCICIO=" + Global.exercicio;
                // This is the same reset that defineVencedores also starts with.
                Statement s = this.transacao.createStatement();
                s.executeUpdate(sql);
                s.close();

                if (!julgado) {
                    defineVencedores();
                    julgado = true;
                }
            } else {
                qry.getStatement().close();
                if (!julgado) {
                    if (Util.confirmado("Deseja julgar os itens novamente?")) {
                        usuarioOptouPorJulgarNovamente = true;
                        defineVencedores();
                    }
                }
                julgado = true;
            }

            // The dialog is shown before the fill and hidden at the end of the fill body in
            // preencherItens.
            dlgProgress = new DlgProgresso(null);
            dlgProgress.setIndeterminado(true);
            dlgProgress.setTitle("Preenchendo Tabela");
            dlgProgress.getLabel().setText("PREENCHENDO TABELA");
            dlgProgress.setVisible(true);

            // Code 2 orders the winners by description. preencherItens also rebuilds the manual
            // table by description, and preencherTabelaManual then rebuilds it once more, again by
            // description.
            preencherItens(2);
            preencherTabelaManual();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Preenche a tabela de itens fracassados
     */
    private void preencherTabelaItensFracassados() {
        // Lists the items that defineVencedores failed automatically. These are quotations with
        // classification 5000 and vencedor 0, which is what it writes when a winning price exceeds
        // the reference, joined to an OBTANIX_COTACAO_FRACASSADO row whose ESTORNADO is not 'S'.
        // Modality 7 is excluded. DISTINCT collapses rows from different suppliers that share the
        // same item and motivo.
        eddyModelItensFracassados.clearRows();
        String sql = "SELECT DISTINCT C.ID_PROCESSO_ITEM, I.ID_MATERIAL, I.DESCRICAO, C.MOTIVO_FRACASSO,I.ORDEM \n"
                + "FROM OBTANIX_COTACAO C \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n"
                + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "        AND I.ID_MODALIDADE = C.ID_MODALIDADE \n"
                + "    INNER JOIN OBTANIX_COTACAO_FRACASSADO F ON F.ID_PROCESSO_ITEM  = I.ID_PROCESSO_ITEM \n"
                + "        AND ESTORNADO <> 'S' \n"
                + "WHERE C.ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                + "    AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND C.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND C.ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                + "    AND C.CLASSIFICACAO = 5000 \n"
                + "    AND C.VENCEDOR  = 0 \n"
                + "    AND C.ID_MODALIDADE <> 7";
        try {
            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                Row r = this.eddyModelItensFracassados.addRow();
                r.setCellData(0, qry.getInt("ORDEM"));
                // When the item has a material code, the description is prefixed with that code,
                // masked as ###.####, and ' - '. Column 3 keeps the item id for saving.
                r.setCellData(1, (qry.getString("ID_MATERIAL") != null ? Util.mascarar("###.####", qry.getString("ID_MATERIAL")) + " - " : "") + qry.getString("DESCRICAO"));
                r.setCellData(2, qry.getString("MOTIVO_FRACASSO"));
                r.setCellData(3, qry.getString("ID_PROCESSO_ITEM"));
            }
            eddyModelItensFracassados.fireTableDataChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao preencher tabela de itens fracassados");
        }
    }

    /*
     * Consulta o julgamento do processo; sempre retorna false
     */
    public boolean verificarJulgamento(String id_processo, int modalidade, int exercicio, String orgao) {
        // The id_processo argument is quoted here, unlike the pre-quoted processo id used
        // elsewhere in the class. The query's rows are never read, so only an SQL error has any
        // visible effect, and that error is only printed.
        boolean result = false;
        String sql = "SELECT *"
                + "FROM OBTANIX_JULGAMENTO "
                + "WHERE ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + "AND ID_EXERCICIO = " + exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_MODALIDADE = " + modalidade;
        try {
            acesso.createStatement().executeQuery(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Recomputes the winners in OBTANIX_COTACAO from scratch. All codes are reset to 1. Then, per
     * item, the best unit price is marked; in global mode the supplier with the best total over
     * all items is marked instead. Best means lowest, or highest when IsPregaoReceita() is true.
     * Failures are printed and the remaining steps are skipped.
     */
    private void defineVencedores() {
        String sql = "UPDATE OBTANIX_COTACAO SET VENCEDOR = 1, FRUSTADO = 1 \n"
                + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                + " AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND ID_EXERCICIO = " + Global.exercicio;
        try {
            Statement s = this.transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Definido vencedores por item
        try {
            if (julgamento_por_item) {
                // Returns one row per item with its best unit price among positive quotes not
                // classified 10000. For quotes of 10, 12 and 15, MIN picks 10 and MAX picks 15.
                sql = "SELECT C.ID_PROCESSO_ITEM, I.ORDEM, I.DESCRICAO, \n"
                        + (this.processo.IsPregaoReceita() ? "MAX" : "MIN") + "(C.VL_UNITARIO) \n"
                        + "FROM OBTANIX_COTACAO C \n"
                        + "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n"
                        + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "        AND I.ID_MODALIDADE = C.ID_MODALIDADE \n"
                        + "WHERE C.ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                        + "    AND C.ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                        + "    AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND C.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND C.VL_UNITARIO > 0 \n"
                        + "    AND C.CLASSIFICACAO <> 10000 \n"
                        + "GROUP BY 1, 2, 3";
                ResultSet qry = this.transacao.createStatement().executeQuery(sql);
                while (qry.next()) {
                    double vl_unitario = qry.getDouble(4);
                    // Verifica se o item está com a cota reservada selecionada
                    sql = "SELECT COTA_RESERVADA \n"
                            + "FROM OBTANIX_PROCESSO_ITEM \n"
                            + "WHERE ID_PROCESSO_ITEM = " + qry.getInt(1) + "\n"
                            + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                            + "    AND ID_PROCESSO = " + this.processo.getId_processo();
                    EddyDataSource.Query qry_cota_reservada = acesso.newQuery(sql);
                    // The item counts as reserved only when its COTA_RESERVADA is 'S'. When there
                    // is no row or another value, the general best price is kept.
                    boolean is_item_cota_reservada = qry_cota_reservada.next() && "S".equals(qry_cota_reservada.getString("COTA_RESERVADA"));
                    if (is_item_cota_reservada) {
                        // Counts this item's quotations from proponents flagged EPP_ME = 1,
                        // excluding classification 10000.
                        int qtde_epp = 0;
                        // Regra para o caso do item exclusivo para EPP
                        sql = "select count(1) \n"
                                + "from obtanix_cotacao LC \n"
                                + "    inner join fornecedor F on LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                                + "        and LC.ID_ORGAO = F.ID_ORGAO \n"
                                + "    inner join obtanix_proponente lp on LP.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                                + "        and LC.ID_ORGAO = LP.ID_ORGAO \n"
                                + "        and LP.EPP_ME = 1 \n"
                                + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                                + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                                + "        and LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                                + "where LC.ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                                + "    and LC.ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                                + "    and LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "    and LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "    and LC.ID_PROCESSO_ITEM = " + qry.getInt(1) + "\n"
                                + "    and lc.classificacao <> 10000 ";
                        EddyDataSource.Query qry_qtd_proponentes_epp = acesso.newQuery(sql);
                        if (qry_qtd_proponentes_epp.next()) {
                            qtde_epp = qry_qtd_proponentes_epp.getInt(1);
                        }
                        // Só quando a quantidade de propostas EPPs for maior ou igual a três é que o item será exlusivo para EPPs
                        if (qtde_epp >= 3) {
                            // With 3 or more such quotations, the winning price becomes the lowest
                            // among the flagged proponents, whether the process uses MIN or MAX.
                            // With 2 or fewer, the general best price stays.
                            sql = "SELECT MIN(C.VL_UNITARIO) \n"
                                    + "FROM OBTANIX_COTACAO C \n"
                                    + "    INNER JOIN OBTANIX_PROPONENTE P ON P.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                                    + "         AND P.ID_ORGAO = C.ID_ORGAO \n"
                                    + "         AND P.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                    + "         AND P.ID_MODALIDADE = C.ID_MODALIDADE \n"
                                    + "         AND P.ID_PROCESSO = C.ID_PROCESSO \n"
                                    + "         AND P.EPP_ME = 1 \n"
                                    + "WHERE C.ID_PROCESSO_ITEM = " + qry.getInt(1) + "\n"
                                    + "    AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "    AND C.ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "    AND C.ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                                    + "    AND C.CLASSIFICACAO <> 10000";
                            EddyDataSource.Query qry_min_vl_unitario = acesso.newQuery(sql);
                            if (qry_min_vl_unitario.next()) {
                                vl_unitario = qry_min_vl_unitario.getDouble(1);
                            }
                        }
                    }
                    // Marks every quotation of the item at exactly this price, so a tie produces
                    // several winners, which salvarRegistro later asks about. The price is matched
                    // through the double's text form appended to the SQL.
                    sql = "UPDATE OBTANIX_COTACAO SET VENCEDOR = 2 \n"
                            + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                            + " AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                            + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + " AND ID_EXERCICIO = " + Global.exercicio + "\n"
                            + " AND ID_PROCESSO_ITEM = " + qry.getInt(1) + "\n"
                            + " AND VL_UNITARIO = " + vl_unitario;
                    Statement s = transacao.createStatement();
                    s.executeUpdate(sql);
                    s.close();
                    // With automatic failing on, a winning price above the rounded reference fails
                    // the item. All its quotations get classification 5000 and vencedor 0, and a
                    // row is added to OBTANIX_COTACAO_FRACASSADO for the failed-items tab.
                    // Example: a best price of 10 against a reference of 9.5 fails the item.
                    if (Global.fracassarAutomaticamente) {
                        if (vl_unitario > getVlReferencia(qry.getInt(1))) {
                            //O preço unitário vencedor ultrapassou o valor de referência
                            sql = "UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = 5000, VENCEDOR = 0 \n"
                                    + "where ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                                    + "and ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "and ID_PROCESSO_ITEM = " + qry.getInt(1);
                            s = transacao.createStatement();
                            s.executeUpdate(sql);
                            s.close();
                            sql = "INSERT INTO OBTANIX_COTACAO_FRACASSADO(CLASSIFICACAO, ID_PROCESSO, ID_PROCESSO_ITEM, VENCEDOR, ORDEM, DESCRICAO, ESTORNADO) "
                                    + "VALUES(5000,"
                                    + this.processo.getId_processo() + ","
                                    + qry.getInt(1) + ","
                                    + "0,"
                                    + qry.getInt("ORDEM") + ","
                                    + Util.quotarStr(qry.getString("DESCRICAO")) + ","
                                    + "'N')";
                            s = transacao.createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        } else {
                            //garante que vá limpar qualquer previas tentativas de fracasso que estejam atreladas a este item
                            sql = "DELETE FROM OBTANIX_COTACAO_FRACASSADO WHERE ID_PROCESSO_ITEM = " + qry.getInt(1);
                            s = transacao.createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        }
                    } else {
                        //garante que vá limpar qualquer previas tentativas de fracasso que estejam atreladas a este item
                        sql = "DELETE FROM OBTANIX_COTACAO_FRACASSADO WHERE ID_PROCESSO_ITEM = " + qry.getInt(1);
                        // Without automatic failing, the item's failure rows are also deleted, so
                        // the item drops out of the failed-items tab.
                        s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    }
                }
                qry.getStatement().close();
            } else { // Definido vencedores global
                // Global mode: only suppliers with a positive quote for every item take part.
                sql = "SELECT COUNT(ID_PROCESSO_ITEM) \n"
                        + "FROM OBTANIX_PROCESSO_ITEM \n"
                        + "WHERE ID_PROCESSO=" + this.processo.getId_processo() + "\n"
                        + "    AND ID_MODALIDADE=" + this.processo.getId_modalidade() + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND ID_EXERCICIO = " + Global.exercicio;
                ResultSet qry = this.transacao.createStatement().executeQuery(sql);
                qry.next();
                int qtd_itens_processo = qry.getInt(1);
                qry.getStatement().close();

                sql = "SELECT COUNT(ID_PROCESSO_ITEM), ID_FORNECEDOR \n"
                        + "FROM OBTANIX_COTACAO \n"
                        + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                        + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND VL_UNITARIO > 0 \n"
                        + "GROUP BY ID_FORNECEDOR";
                qry = this.transacao.createStatement().executeQuery(sql);
                // Starting value that any qualifying total replaces: 1E27 when searching for the
                // lowest total, 0 when searching for the highest. If no supplier qualifies,
                // id_fornecedor keeps its previous value and the final update marks that id, or no
                // row when it is -1.
                double valor_final = this.processo.IsPregaoReceita() ? 0 : 1E27;
                while (qry.next()) {
                    if (qtd_itens_processo == qry.getInt(1)) {
                        sql = "SELECT VL_UNITARIO, QUANTIDADE \n"
                                + "FROM OBTANIX_COTACAO \n"
                                + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                                + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "    AND ID_FORNECEDOR = " + qry.getInt(2)
                                + "    AND CLASSIFICACAO <> 10000 \n";
                        double valor = 0.00d;
                        ResultSet qry2 = this.transacao.createStatement().executeQuery(sql);
                        while (qry2.next()) {
                            valor += qry2.getDouble(1) * qry2.getDouble(2);
                        }
                        // Suppliers whose summed total is zero are skipped. Each qualifying
                        // supplier is appended to vetor as id, total and 0, so the global manual
                        // table can show it.
                        if (valor != 0) {
                            qry2.getStatement().close();
                            this.vetor.add(qry.getInt(2));
                            this.vetor.add(valor);
                            this.vetor.add(0);
                            // Example without receita: totals of A 500 and B 450 make B the
                            // winner. With IsPregaoReceita() true, A would win.
                            if ((!this.processo.IsPregaoReceita() && valor_final > valor)
                                    || (this.processo.IsPregaoReceita() && valor_final < valor)) {
                                valor_final = valor;
                                this.id_fornecedor = qry.getInt(2);
                            }
                        }
                    }
                }
                qry.getStatement().close();
                // Marks every quotation of the winning supplier.
                sql = "UPDATE OBTANIX_COTACAO SET VENCEDOR = 2 \n"
                        + "WHERE ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                        + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND ID_FORNECEDOR = " + this.id_fornecedor;
                Statement s = this.transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the reference price of an item. The price is rounded when the process has
     * ARREDONDAR_DECIMAIS = 'S'. Returns 0 when the item is not found or the query fails.
     */
    private double getVlReferencia(int id_processo_item) {
        String sql = "SELECT I.REFERENCIA,I.REDUCAO,P.ARREDONDAR_DECIMAIS FROM OBTANIX_PROCESSO_ITEM I "
                + "INNER JOIN OBTANIX_PROCESSO P ON "
                + "P.ID_PROCESSO = I.ID_PROCESSO AND "
                + "P.ID_EXERCICIO = I.ID_EXERCICIO AND "
                + "P.ID_MODALIDADE = I.ID_MODALIDADE AND "
                + "P.ID_ORGAO = I.ID_ORGAO "
                + "WHERE I.ID_PROCESSO_ITEM = " + id_processo_item;
        try {
            ResultSet qry = this.transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                final boolean arredondar = (qry.getString("ARREDONDAR_DECIMAIS") != null) && qry.getString("ARREDONDAR_DECIMAIS").equals("S") ? true : false;
                // Without rounding, the stored reference is returned unchanged.
                if (!arredondar) {
                    return qry.getDouble("REFERENCIA");
                }
                // Modality 7 takes its number of decimal places from REDUCAO; any other modality
                // is set to 2 places below.
                int coluna = processo.getId_modalidade() == 7 ? 7 : 5;

                double valor_decimal = qry.getDouble("REFERENCIA");
                String reducao = qry.getString("REDUCAO");
                // Keeps the text after the last comma, so '0,000' gives '000', which is three
                // places. When that text is empty or five characters long, it falls back to 2
                // places.
                reducao = reducao.substring(reducao.lastIndexOf(",") + 1, reducao.length());
                int qtde_casas = arredondar ? reducao.length() == 0 || reducao.length() == 5 ? 2 : reducao.length() : 5;
                if (arredondar && (coluna == 5)) {
                    qtde_casas = 2;
                }

                // Rounds half up by adding half a unit of the last place and then truncating. With
                // 2 places, 1.234 plus 0.00501 is 1.23901, which truncates to 1.23, while 1.235
                // gives 1.24001 and so 1.24. The extra 0.00001 in the 2-place case lifts values
                // whose binary form sits just below the half.
                switch (qtde_casas) {
                    case 2:
                        valor_decimal = Util.truncarValor(valor_decimal + 0.005d + 0.00001d, 2);
                        return valor_decimal;
                    case 3:
                        valor_decimal = Util.truncarValor(valor_decimal + 0.0005d, 3);
                        return valor_decimal;
                    case 4:
                        valor_decimal = Util.truncarValor(valor_decimal + 0.00005d, 4);
                    default:
                        valor_decimal = Util.truncarValor(valor_decimal + 0.00001d, 4);
                        return valor_decimal;
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(JulgamentoCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        return 0;
    }

    /**
     * Fills the winners table with every quotation that has vencedor = 2, ordered by select-list
     * position, then rebuilds the manual table in the matching order. The fill is written as a
     * Thread, but run() executes it directly on the calling thread, so the table is complete when
     * this method returns.
     */
    private void preencherItens(final int ordenacao) {
        final int ordenation = ordenacao;
        t1 = new Thread() {

            @Override
            public void run() {
                try {
                    eddyModel.clearRows();
                    ht2.clear();
                    htFornecedor.clear();
                    mainTotal = 0.00d;
                    // Select positions used for ordering are 2 for I.DESCRICAO, 3 for F.NOME and 7
                    // for I.ORDEM. The left join adds this supplier's julgamento motivo for the
                    // item, or NULLs when there is none.
                    String sql = "select I.QUANTIDADE, I.DESCRICAO, F.NOME, C.VL_UNITARIO, F.id_fornecedor, \n"
                            + "          I.id_processo_item, I.ORDEM, jm.motivo_inabilitacao, \n"
                            + "          jm.fonte, jm.valor_mercado, I.REFERENCIA, I.ID_MATERIAL \n"
                            + "from OBTANIX_COTACAO C \n"
                            + "    inner join OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n"
                            + "    inner join FORNECEDOR F ON F.ID_FORNECEDOR=C.ID_FORNECEDOR \n"
                            + "        and F.ID_ORGAO = c.ID_ORGAO \n"
                            + "    left join obtanix_julgamento_motivo jm on jm.id_processo_item = i.id_processo_item \n"
                            + "        and jm.id_fornecedor = f.id_fornecedor \n"
                            + "where C.ID_PROCESSO = " + processo.getId_processo() + "\n"
                            + "    and C.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                            + "    and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "    and C.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "    and C.vencedor = 2 \n";
                    // Ordering by supplier also orders by item within each supplier, so code 3
                    // produces order by 3, 7.
                    if (ordenation == 3) {
                        sql += "order by " + ordenation + ", 7";
                    } else {
                        sql += "order by " + ordenation;
                    }
                    try {
                        ResultSet qry2 = transacao.createStatement().executeQuery(sql);
                        int i = 0;
                        int order_before = -1;
                        Row before_row = null;
                        while (qry2.next()) {
                            Row r = eddyModel.addRow();
                            // Columns are 0 supplier name, 1 item order, 2 description, 3 unit
                            // price, 4 quantity, 5 total, 6 fonte and 7 Valor Compatível. Column 7
                            // is true only when valor_mercado is 'S'.
                            r.setCellData(0, qry2.getString(3));
                            r.setCellData(1, qry2.getInt(7));
                            // Two adjacent rows for the same item are both shaded grey. When
                            // ordering by item or description, this marks an item that has more
                            // than one winner.
                            if (order_before == qry2.getInt(7)) {
                                r.setRowBackground(Color.LIGHT_GRAY);
                                before_row.setRowBackground(Color.LIGHT_GRAY);
                            }
                            order_before = qry2.getInt(7);
                            r.setCellData(2, qry2.getString(2));
                            r.setCellData(3, Util.formatarDecimal("#,##0.0000", qry2.getDouble(4)));
                            r.setCellData(4, Util.formatarDecimal("#,##0.0000", qry2.getDouble(1)));
                            r.setCellData(5, Util.formatarDecimal("#,##0.00", qry2.getDouble(4) * qry2.getDouble(1)));
                            r.setCellData(6, qry2.getString(9));
                            r.setCellData(7, (qry2.getString(10) != null && qry2.getString(10).equals("S")));
                            before_row = r;
                            // Running total that salvarRegistro writes to vl_licitado. Rows of
                            // 10×2, 5×4 and 1×100 give 140.
                            mainTotal = mainTotal + (qry2.getDouble(1) * qry2.getDouble(4));
                            if (ht2.get(qry2.getInt(6)) == null) {
                                ht2.put(i, qry2.getInt(6));
                            }
                            if (htFornecedor.get(qry2.getInt(5)) == null) {
                                htFornecedor.put(i, qry2.getInt(5));
                            }
                            int cont = 0;
                            int linha = eddyModel.getRowCount() - 1;
                            // With the written-proposal check on, a row is shaded red when its
                            // price exceeds the item's REFERENCIA and white otherwise, replacing
                            // any grey shading. The check is skipped when getValorReferencia
                            // returns 0, which includes the case where no proponent is selected in
                            // the combo.
                            if (Global.ValidarPropostaEscritaCheck) {
                                if (getValorReferencia(id_fornecedor, qry2.getInt("ID_MATERIAL")) > 0.0d) {
                                    if (qry2.getDouble(4) > qry2.getDouble("REFERENCIA")) {
                                        eddyModel.getRow(linha).setRowBackground(Color.RED);
                                    } else {
                                        eddyModel.getRow(linha).setRowBackground(Color.WHITE);
                                    }
                                }
                            }
                        }
                        eddyModel.fireTableRowsUpdated(i, i);
                        i++;
                        qry2.getStatement().close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                    // Hides the dialog that preencherTabela showed.
                    dlgProgress.setVisible(false);
                    t1.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // run() is called rather than start(), so the body executes synchronously here, before the
        // manual table is rebuilt.
        t1.run();
        // The manual table follows the same ordering choice, translated to its own column
        // positions.
        preencherTabelaManualOrdenacao(ordenacao);
    }

    /**
     * Applies one Fonte text and one Valor Compatível flag to every winners row. It then stores
     * them per row in obtanix_julgamento_motivo, updating the existing row for that process, item
     * and supplier or inserting one with a generated id. The supplier and item are recovered from
     * the row's name and order number.
     */
    private void atualizarLista(final String fonte, final boolean vl_compativel) {
        for (int i = 0; i < tblItem.getRowCount(); i++) {
            eddyModel.setValueAt(fonte, i, 6);
            eddyModel.setValueAt(vl_compativel, i, 7);

            eddyModel.fireTableRowsUpdated(i, i);

            try {
                int id_fornecedor = this.getFornecedorItem(Util.extrairStr(eddyModel.getValueAt(i, 0)));
                int ordem = Util.extrairInteiro(eddyModel.getValueAt(i, 1));
                String idProcessoItem = this.getProcessoItem(Util.extrairStr(this.processo.getId_processo()), ordem,
                        this.processo.getId_modalidade());

                String sql = "select count(id_julgamento_motivo) from obtanix_julgamento_motivo "
                        + " where \n"
                        + " ID_PROCESSO = " + this.processo.getId_processo() + " and"
                        + "\n ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                        + "\n ID_PROCESSO_ITEM = " + Util.extrairInteiro(idProcessoItem)
                        + "\nAND ID_FORNECEDOR = " + id_fornecedor;
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                rs.next();
                if (rs.getInt(1) > 0) {
                    sql = " update obtanix_julgamento_motivo set FONTE = " + Util.quotarStr(fonte)
                            + ", VALOR_MERCADO = " + Util.quotarStr(Character.valueOf(vl_compativel ? 'S' : 'N'))
                            + " where "
                            + "\n ID_PROCESSO = " + this.processo.getId_processo() + " and"
                            + "\n ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                            + "\n ID_PROCESSO_ITEM = " + Util.extrairInteiro(idProcessoItem)
                            + "\nAND ID_FORNECEDOR = " + id_fornecedor;
                    Statement s = transacao.createStatement();
                    s.executeUpdate(sql);
                    // Commits transacao after each row. This also makes permanent any other
                    // pending writes on that connection, such as the judging updates.
                    transacao.commit();
                    s.close();
                } else {
                    //ID_JULGAMENTO_MOTIVO
                    final int id_julgamento_motivo = Acesso.generatorFirebird(this.transacao, "gen_obtanix_julg_motivo");
                    sql = "insert into obtanix_julgamento_motivo (id_julgamento_motivo,id_fornecedor, id_orgao, id_processo_item, id_processo, fonte, VALOR_MERCADO) VALUES( "
                            + id_julgamento_motivo + ", "
                            + id_fornecedor + ", "
                            + Util.quotarStr(Global.Orgao.id) + ", "
                            + Util.extrairInteiro(idProcessoItem) + ", "
                            + this.processo.getId_processo() + ", "
                            + Util.quotarStr(eddyModel.getValueAt(i, 6)) + ", "
                            + (((Boolean) eddyModel.getValueAt(i, 7)) ? Util.quotarStr("S") : Util.quotarStr("N")) + ");";
                    Statement s = transacao.createStatement();
                    s.executeUpdate(sql);
                    transacao.commit();
                    s.close();
                }
            } catch (SQLException ex) {
                // An SQL failure on one row is printed, and the loop moves on to the next row.
                ex.printStackTrace();
            }
            eddyModel.fireTableRowsUpdated(i, i);
        }
    }

    /**
     * Verifica se tem valor de mercado salvo
     */
    public void verificarValorMercado(int ordenacao) {
        // Sets Valor Compatível on the winners table from saved motivo rows. When none of the
        // winning quotations has a saved valor_mercado, every row is unticked. Otherwise each
        // result row sets column 7 of every table row: ticked unless VALOR_MERCADO is 'N',
        // unticked when it is null.
        int ordenation = ordenacao;
        String sql_count = "select count(jm.valor_mercado) from OBTANIX_COTACAO C\n"
                + "inner join OBTANIX_PROCESSO_ITEM I ON\n"
                + " I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM inner join FORNECEDOR F ON F.ID_FORNECEDOR=C.ID_FORNECEDOR and F.ID_ORGAO = c.ID_ORGAO\n\n"
                + " left join obtanix_julgamento_motivo jm on jm.id_processo_item = i.id_processo_item \n"
                + "where C.ID_PROCESSO = " + this.processo.getId_processo() + " and "
                + "C.ID_MODALIDADE = " + this.processo.getId_modalidade() + " and "
                + "C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                + "C.ID_EXERCICIO = " + Global.exercicio + " and "
                + "C.vencedor=2\n";
        String sql = "select I.QUANTIDADE, I.DESCRICAO, F.NOME, C.VL_UNITARIO, F.id_fornecedor, I.id_processo_item, I.ORDEM, jm.motivo_inabilitacao,jm.fonte, jm.valor_mercado from OBTANIX_COTACAO C\n"
                + "inner join OBTANIX_PROCESSO_ITEM I ON\n"
                + " I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM inner join FORNECEDOR F ON F.ID_FORNECEDOR=C.ID_FORNECEDOR and F.ID_ORGAO = c.ID_ORGAO\n\n"
                + " left join obtanix_julgamento_motivo jm on jm.id_processo_item = i.id_processo_item \n"
                + "where C.ID_PROCESSO = " + this.processo.getId_processo() + " and "
                + "C.ID_MODALIDADE = " + this.processo.getId_modalidade() + " and "
                + "C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                + "C.ID_EXERCICIO = " + Global.exercicio + " and "
                + "C.vencedor=2\n";
        // Uses the same ordering positions as preencherItens; the count query does not need them.
        if (ordenation == 3) {
            sql += "order by " + ordenation + ", 7";
        } else {
            sql += "order by " + ordenation;
        }
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql_count);
            rs.next();
            if (rs.getInt(1) > 0) {
                rs = acesso.createStatement().executeQuery(sql);
                while (rs.next()) {
                    for (int i = 0; i < tblItem.getRowCount(); i++) {
                        if (rs.getString("VALOR_MERCADO") != null) {
                            tblItem.setValueAt((rs.getString("VALOR_MERCADO") == null || !rs.getString("VALOR_MERCADO").equals("N")), i, 7);
                        } else {
                            tblItem.setValueAt(false, i, 7);
                        }
                    }
                }
            } else {
                for (int i = 0; i < tblItem.getRowCount(); i++) {
                    eddyModel.setValueAt(false, i, 7);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the REFERENCIA of the process item with the given material, taking the first row
     * found. Returns 0 when nothing is selected in the proponent combo, when no item matches, or
     * when the query fails. The id_fornecedor argument is replaced by the combo's selection before
     * it is used.
     */
    private double getValorReferencia(int id_fornecedor, int id_material) {
        String sql = "";
        double vl_referencia = 0.0d;
        id_fornecedor = getIdFornecedor();
        if (id_fornecedor != -1) {
            sql = "select I.REFERENCIA from OBTANIX_PROCESSO_ITEM I\n"
                    + "left join OBTANIX_COTACAO C on C.ID_PROCESSO = I.ID_PROCESSO\n"
                    + "and C.ID_MODALIDADE = I.ID_MODALIDADE and C.ID_ORGAO = I.ID_ORGAO\n"
                    + "and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"
                    + "and C.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "where I.ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                    + "and I.ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                    + "and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and I.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND I.ID_MATERIAL = " + id_material;
            try {
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                if (rs.next()) {
                    vl_referencia = rs.getDouble("REFERENCIA");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return vl_referencia;
    }

    /**
     * Preenche a tabela com a ordenação desejada
     *
     * @param orderBy - ordenação desejada
     */
    private void preencherTabelaManualOrdenacao(int orderBy) {
        // Same fill as preencherTabelaManual, but the per-item table is ordered by a column
        // derived from the winners-table code. Code 7 (item order) becomes 8, this query's
        // I.ORDEM, and code 2 (description) becomes 3, I.DESCRICAO. Any other value is used as is,
        // so code 3 from the supplier sort orders this table by description.
        eddyModelManual.clearRows();
        chaveItem.clear();
        if (orderBy == 7) {
            orderBy = 8;
        } else if (orderBy == 2) {
            orderBy = 3;
        }
        if (julgamento_por_item) {
            int id_fornecedor = getIdFornecedor();
            if (id_fornecedor != -1) {
                String sql = "select I.QUANTIDADE, I.ID_MATERIAL, I.DESCRICAO, C.VL_UNITARIO, \n"
                        + "I.ID_PROCESSO_ITEM, c.vencedor, c.frustado, I.ORDEM from OBTANIX_PROCESSO_ITEM I\n"
                        + "left join OBTANIX_COTACAO C on C.ID_PROCESSO = I.ID_PROCESSO and C.ID_MODALIDADE = I.ID_MODALIDADE and C.ID_ORGAO = I.ID_ORGAO and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM and C.ID_FORNECEDOR = " + id_fornecedor + "\n"
                        + "where I.ID_PROCESSO = " + this.processo.getId_processo() + " and I.ID_MODALIDADE = " + this.processo.getId_modalidade() + " and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and I.ID_EXERCICIO = " + Global.exercicio;
                sql += "order by " + orderBy;
                System.out.println(sql);
                try {
                    ResultSet rs = this.transacao.createStatement().executeQuery(sql);
                    ht1.clear();
                    int i = 0;
                    while (rs.next()) {
                        Row r = this.eddyModelManual.addRow();
                        r.setCellData(0, rs.getInt(8));
                        r.setCellData(1, rs.getString(3));
                        r.setCellData(2, Util.formatarDecimal("#,##0.0000", rs.getDouble(4)));
                        r.setCellData(3, Util.formatarDecimal("#,##0.0000", rs.getDouble(1)));
                        r.setCellData(4, Util.formatarDecimal("#,##0.00", rs.getDouble(1) * rs.getDouble(4)));
                        this.ht1.put(i++, rs.getInt(5));
                        if (rs.getInt(6) == 2) {
                            boolean vencedor = true;
                            r.setCellData(5, vencedor);
                        }
                        if (rs.getInt(7) == 2) {
                            boolean frustado = true;
                            r.setCellData(6, frustado);
                        }
                    }
                    rs.getStatement().close();
                    this.eddyModelManual.fireTableDataChanged();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
            }
        } else {
            try {
                // The global branch matches preencherTabelaManual and reuses the cached vetor
                // triples in the order they were appended; orderBy does not apply here.
                if (vetor.size() == 0) {
                    String sql = "select count(id_processo_item) from obtanix_processo_item where ID_PROCESSO=" + this.processo.getId_processo()
                            + " and " + "ID_MODALIDADE=" + this.processo.getId_modalidade()
                            + " and " + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and ID_EXERCICIO=" + Global.exercicio;
                    ResultSet qry = this.transacao.createStatement().executeQuery(sql);
                    qry.next();
                    int itens_processo = qry.getInt(1);
                    qry.getStatement().close();
                    sql = "select count(id_processo_item), id_fornecedor from obtanix_cotacao where ID_PROCESSO=" + this.processo.getId_processo()
                            + " and " + "ID_MODALIDADE=" + this.processo.getId_modalidade()
                            + " and " + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " and ID_EXERCICIO=" + Global.exercicio
                            + " and vl_unitario>0 "
                            + "group by id_fornecedor";
                    qry = this.transacao.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        if (itens_processo == qry.getInt(1)) {
                            sql = "select vl_unitario, quantidade, frustado from obtanix_cotacao where ID_PROCESSO=" + this.processo.getId_processo()
                                    + " and " + "ID_MODALIDADE=" + this.processo.getId_modalidade()
                                    + " and " + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                    + " and ID_EXERCICIO=" + Global.exercicio
                                    + " and " + "ID_FORNECEDOR=" + qry.getInt(2);
                            ResultSet qry2 = this.transacao.createStatement().executeQuery(sql);
                            double valor = 0.00d;
                            int frustado = 0;
                            while (qry2.next()) {
                                valor += qry2.getDouble(1) * qry2.getDouble(2);
                                frustado = qry2.getInt(3);
                            }
                            qry2.getStatement().close();
                            this.vetor.add(qry.getInt(2));
                            this.vetor.add(valor);
                            this.vetor.add(frustado);
                        }
                    }
                    qry.getStatement().close();
                }
                int i = 0;
                this.ht1.clear();
                ResultSet qry = null;
                while (i < this.vetor.size() - 1) {
                    qry = this.transacao.createStatement().executeQuery("select nome, id_fornecedor from fornecedor where id_fornecedor=" + this.vetor.get(i));
                    qry.next();
                    Row r = eddyModelManual.addRow();
                    r.setCellData(0, qry.getString(1));
                    r.setCellData(1, this.vetor.get(i + 1));
                    if (qry.getInt(2) == this.id_fornecedor) {
                        r.setCellData(2, true);
                    }
                    if (this.vetor.size() > i + 2) {
                        System.out.println(this.vetor.get(i + 2));
                        if (this.vetor.get(i + 2).toString().equals("2")) {
                            r.setCellData(3, true);
                        }
                    }
                    this.ht1.put(i / 3, qry.getInt(2));
                    i = i + 3;
                }
                eddyModelManual.fireTableDataChanged();
                qry.getStatement().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the supplier search with the typed text, passing whether configuration entry 20 equals
     * "1" as the last argument. Columns 0 and 1 receive the first two returned fields, or are both
     * cleared when the search returns null.
     */
    private void procurarFornecedor(Object descricao, int linha, int coluna) {
        String fornecedor[] = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, Util.extrairStr(descricao), "Busca de fornecedores", Global.configuracao[20].equals("1"));
        if (fornecedor == null) {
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
     * Returns the NOME of the FORNECEDOR in the current órgão whose id is the given value,
     * converted to SQL by Util.parseSqlStr, or null when none matches. The table models use it to
     * fill column 1 after column 0 changes. Query errors are rethrown unchecked.
     */
    private String getFornecedor(final Object id_material) {
        final String sql = "select NOME from FORNECEDOR where ID_FORNECEDOR = " + Util.parseSqlStr(id_material) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = null;
        try {
            rs = this.getTransacao().createStatement().executeQuery(sql);
            final String saida;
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
     * Reads tipo_julgamento to choose the judging mode and drops the manual tab that does not
     * apply. It then builds tblItem with its listeners, model, eight columns and key handling, and
     * finally builds the manual table.
     */
    private void iniciarTabela() {
        try {
            String sql = "select tipo_julgamento from obtanix_processo where  ID_PROCESSO = " + this.processo.getId_processo() + " and"
                    + " ID_MODALIDADE = " + this.processo.getId_modalidade() + " and"
                    + " ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = this.acesso.getConexao().createStatement().executeQuery(sql);
            qry.next();
            // tipo_julgamento 1 selects global judging and removes the per-item manual tab at
            // index 1. Any other value keeps per-item judging and removes the global manual tab at
            // index 2. If the query fails, neither tab is removed and per-item judging stays on.
            if (qry.getInt(1) == 1) {
                this.julgamento_por_item = false;
                jTabbedPane1.removeTabAt(1);
            } else {
                jTabbedPane1.removeTabAt(2);
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // isTaxa() is read below to choose the price column title and to decide whether Valor
        // Total is hidden.
        this.processo.setTaxa(this.transacao);
        tblItem = new javax.swing.JTable();
        tblItem.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                boolean atualizar = false;
                // On a double click, a row already in edit mode is saved first. A new edit then
                // starts on the selected row if the table is in navigation mode.
                if (e.getClickCount() == 2) {
                    atualizar = true;
                    if (linhaEdicao != null && linhaEdicaoAnterior != null) {
                        salvarItem();
                        eddyModel.fireTableDataChanged();
                    }
                    System.out.println(linhaEdicao);
                    if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO && linhaEdicao == null) {
                        alterarItem();
                    }
                }
                
                if (atualizar) {
                    eddyModel.fireTableDataChanged();
                }
            }
        });
        tblItem.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                boolean atualizar = false;
                // Moving off a row with Up, Down or Enter while editing saves the row, then
                // restores the text colour of the previously edited row.
                if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (linhaEdicao != null) {
                        atualizar = true;
                        salvarItem();

                        linhaEdicaoAnterior.setRowForeground(Color.BLACK);
                    }
                }
                if (atualizar) {
                    eddyModel.fireTableDataChanged();
                }
            }
        });
        // Edits to column 0 look the value up as a supplier id and write the supplier name to
        // column 1. When no supplier is found, both the name and column 0 become null. Edits to
        // column 1 open the supplier search instead of storing the text, and other columns store
        // their values as usual.
        eddyModel = new EddyTableModel() {

            @Override
            public void setValueAt(Object object, final int linha, final int coluna) {
                if (coluna == 0) {
                    String descricao = getFornecedor(object);
                    if (descricao == null) {
                        object = null;
                    }
                    super.setValueAt(descricao, linha, 1);
                    eddyModel.fireTableCellUpdated(linha, 1);
                    super.setValueAt(object, linha, coluna);
                } else if (coluna == 1) {
                    procurarFornecedor(object, linha, coluna);
                } else {
                    super.setValueAt(object, linha, coluna);
                }
            }
        };
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        // Percentual replaces Valor Unitário as the title for taxa processes.
        if (this.processo.isTaxa()) {
            c.setColumn("Percentual");
        } else {
            c.setColumn("Valor Unitário");
        }
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Total");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fonte");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Compatível");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.BOOLEAN);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        tblItem.setModel(eddyModel);
        // One width per column, in model order. The loop indexes this array by column, so its
        // length must match the eight columns added above.
        final int tamanhoColunas[] = {150, 3, 150, 20, 20, 20, 100, 10};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Valor Compatível uses the standard Boolean checkbox renderer and editor instead of the
        // Eddy renderer.
        tblItem.getColumnModel().getColumn(7).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
        tblItem.getColumnModel().getColumn(7).setCellEditor(tblItem.getDefaultEditor(Boolean.class));

        // For taxa processes the Valor Total column (model 5) is hidden from the view only; the
        // model still has all eight cells.
        if (this.processo.isTaxa()) {
            this.tblItem.removeColumn(this.tblItem.getColumnModel().getColumn(5));
        }
        // Key handling for the winners table. Insert and remove return the current status and
        // change nothing, while save, cancel and alter call salvarItem, cancelarItem and
        // alterarItem. A status change enables Cancelar and Salvar while editing, and the other
        // links while navigating.
        this.modeloTeclas = new ModeloTeclas() {

            public StatusTabela inserir() {
                return modeloTeclas.getStatusTabela();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return modeloTeclas.getStatusTabela();
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        // instalarTableManual runs after tblItem and eddyModel exist, because its model override
        // notifies eddyModel.
        this.modeloTeclas.instalar(tblItem);
        this.instalarTableManual();
    }

    /**
     * Builds the failed-items table. Its listeners mirror those of the winners table but drive the
     * Fracassado edit methods. Its model accepts changes only to Motivo, and the item id column is
     * hidden.
     */
    private void iniciarTabelaItensFracassados() {
        tblItensFracassados = new javax.swing.JTable();
        tblItensFracassados.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                boolean atualizar = false;
                if (e.getClickCount() == 2) {
                    atualizar = true;
                    if (linhaEdicaoFracassado != null && linhaEdicaoAnteriorFracassado != null) {
                        salvarItemFracassado();
                        eddyModelItensFracassados.fireTableDataChanged();
                    }
                    if (modeloTeclasFracassado.getStatusTabela() == StatusTabela.NAVEGACAO && linhaEdicaoFracassado == null) {
                        alterarItemFracassado();
                    }
                }
                if (atualizar) {
                    eddyModelItensFracassados.fireTableDataChanged();
                }
            }
        });
        tblItensFracassados.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                boolean atualizar = false;
                if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (linhaEdicaoFracassado != null) {
                        atualizar = true;
                        salvarItemFracassado();
                        linhaEdicaoAnteriorFracassado.setRowForeground(Color.BLACK);
                    }
                }
                if (atualizar) {
                    eddyModelItensFracassados.fireTableDataChanged();
                }
            }
        });
        eddyModelItensFracassados = new EddyTableModel() {

            @Override
            public void setValueAt(final Object object, final int linha, final int coluna) {
                // Writes to any other column are ignored, so table edits and the bulk change can
                // alter only Motivo. Rows are still filled directly through setCellData.
                if (coluna == 2) {
                    super.setValueAt(object, linha, coluna);
                }
            }
        };
        tblItensFracassados.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollItensFracassados.setViewportView(tblItensFracassados);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModelItensFracassados.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelItensFracassados.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Motivo");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelItensFracassados.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("ID_PROCESSO_ITEM");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModelItensFracassados.addColumn(c);
        tblItensFracassados.setModel(eddyModelItensFracassados);
        // Widths for Item, Descrição, Motivo and the hidden id column, in that order.
        final int tamanhoColunas[] = {70, 400, 400, 10};
        for (int i = 0; i < tblItensFracassados.getColumnModel().getColumnCount(); i++) {
            tblItensFracassados.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItensFracassados.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Column 3 is removed from the view only; salvarItemFracassado still reads the item id
        // from the model row.
        tblItensFracassados.removeColumn(this.tblItensFracassados.getColumnModel().getColumn(3));
        // Same link handling as the winners table, bound to the failed-items methods.
        this.modeloTeclasFracassado = new ModeloTeclas() {

            public StatusTabela inserir() {
                return modeloTeclasFracassado.getStatusTabela();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItemFracassado();
            }

            public StatusTabela cancelar() {
                return cancelarItemFracassado();
            }

            public StatusTabela remover() {
                return modeloTeclasFracassado.getStatusTabela();
            }

            @Override
            public StatusTabela alterar() {
                return alterarItemFracassado();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        this.modeloTeclasFracassado.instalar(tblItensFracassados);
    }

    /**
     * Instala a tabela manual
     */
    private void instalarTableManual() {
        // Model with the same column 0 and column 1 behaviour as the winners model. It is
        // installed on jTableManual or jTableManualGlobal depending on the judging mode.
        this.eddyModelManual = new EddyTableModel() {

            @Override
            public void setValueAt(Object object, final int linha, final int coluna) {
                if (coluna == 0) {
                    String descricao = getFornecedor(object);
                    if (descricao == null) {
                        object = null;
                    }
                    super.setValueAt(descricao, linha, 1);
                    eddyModel.fireTableCellUpdated(linha, 1);
                    super.setValueAt(object, linha, coluna);
                } else if (coluna == 1) {
                    procurarFornecedor(object, linha, coluna);
                } else {
                    super.setValueAt(object, linha, coluna);
                }
            }
        };
        if (this.julgamento_por_item) {
            // The proponent combo is filled first, so the per-item table has a supplier selected
            // when it is filled later.
            this.preencherCombos();
            this.jTableManual.setFont(new java.awt.Font("Dialog", 0, 11));
            this.jScrollPane1.setViewportView(this.jTableManual);
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn("Item");
            c.setAlign(JLabel.LEFT);
            c.setDataType(Types.INTEGER);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Descrição");
            c.setAlign(JLabel.LEFT);
            c.setDataType(Types.VARCHAR);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            if (this.processo.isTaxa()) {
                c.setColumn("Percentual");
            } else {
                c.setColumn("Valor Unitário");
            }
            c.setAlign(JLabel.RIGHT);
            c.setDataType(Types.DOUBLE);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Quantidade");
            c.setAlign(JLabel.RIGHT);
            c.setDataType(Types.DOUBLE);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Valor Total");
            c.setAlign(JLabel.RIGHT);
            c.setDataType(Types.DOUBLE);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Vencedor");
            c.setAlign(JLabel.CENTER);
            c.setDataType(Types.BOOLEAN);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Frustrado");
            c.setAlign(JLabel.CENTER);
            c.setDataType(Types.BOOLEAN);
            this.eddyModelManual.addColumn(c);
            this.jTableManual.setModel(this.eddyModelManual);
            // Widths for Item, Descrição, price, Quantidade, Valor Total, Vencedor and Frustrado.
            int tamanhoColunas1[] = {3, 80, 8, 8, 8, 5, 5};
            for (int i = 0; i < this.jTableManual.getColumnModel().getColumnCount(); i++) {
                // Every column receives the Eddy renderer here. Columns 5 and 6 then get the
                // Boolean checkbox renderer and editor just after this loop.
                if (i != 5 || i != 6) {
                    this.jTableManual.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                }
                this.jTableManual.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas1[i]);
            }
            this.jTableManual.getColumnModel().getColumn(5).setCellRenderer(this.jTableManual.getDefaultRenderer(Boolean.class));
            this.jTableManual.getColumnModel().getColumn(5).setCellEditor(this.jTableManual.getDefaultEditor(Boolean.class));
            this.jTableManual.getColumnModel().getColumn(6).setCellRenderer(this.jTableManual.getDefaultRenderer(Boolean.class));
            this.jTableManual.getColumnModel().getColumn(6).setCellEditor(this.jTableManual.getDefaultEditor(Boolean.class));

            // For taxa processes, Valor Total (model 4) is hidden from the view.
            if (this.processo.isTaxa()) {
                this.jTableManual.removeColumn(this.jTableManual.getColumnModel().getColumn(4));
            }
            // Key handling for the per-item manual table. Save, cancel and alter share salvarItem,
            // cancelarItem and alterarItem with the winners table; those methods tell the tables
            // apart through telaItem.
            this.modeloTeclasManual = new ModeloTeclas() {

                public StatusTabela inserir() {
                    return modeloTeclasManual.getStatusTabela();
                }

                @Override
                public StatusTabela salvar() {
                    return salvarItem();
                }

                public StatusTabela cancelar() {
                    return cancelarItem();
                }

                public StatusTabela remover() {
                    return modeloTeclasManual.getStatusTabela();
                }

                @Override
                public StatusTabela alterar() {
                    return alterarItem();
                }

                @Override
                public void setStatusTabela(StatusTabela statusTabela) {
                    if (statusTabela != getStatusTabela()) {
                        switch (statusTabela) {
                            case INSERCAO:
                            case ALTERACAO:
                                lblInserir.setEnabled(false);
                                lblAlterar.setEnabled(false);
                                lblRemover.setEnabled(false);
                                lblCancelar.setEnabled(true);
                                lblSalvar.setEnabled(true);
                                break;
                            case NAVEGACAO:
                                lblInserir.setEnabled(true);
                                lblAlterar.setEnabled(true);
                                lblRemover.setEnabled(true);
                                lblCancelar.setEnabled(false);
                                lblSalvar.setEnabled(false);
                                break;
                        }
                        super.setStatusTabela(statusTabela);
                    }
                }
            };
            this.modeloTeclasManual.instalar(this.jTableManual);
        } else {
            // Global mode uses four columns, with Vencedor and Frustrado at 2 and 3 shown as
            // checkboxes.
            this.jTableManualGlobal.setFont(new java.awt.Font("Dialog", 0, 11));
            this.jScrollPane2.setViewportView(this.jTableManualGlobal);
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn("Fornecedor");
            c.setAlign(JLabel.LEFT);
            c.setDataType(Types.VARCHAR);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Valor Total");
            c.setAlign(JLabel.LEFT);
            c.setDataType(Types.DOUBLE);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Vencedor");
            c.setAlign(JLabel.CENTER);
            c.setDataType(Types.BOOLEAN);
            this.eddyModelManual.addColumn(c);
            c = new EddyTableModel.Column();
            c.setColumn("Frustrado");
            c.setAlign(JLabel.CENTER);
            c.setDataType(Types.BOOLEAN);
            this.eddyModelManual.addColumn(c);
            this.jTableManualGlobal.setModel(this.eddyModelManual);
            int tamanhoColunas1[] = {100, 60, 20, 20};
            for (int i = 0; i < this.jTableManualGlobal.getColumnModel().getColumnCount(); i++) {
                if (i != 2 || i != 3) {
                    this.jTableManualGlobal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                }
                this.jTableManualGlobal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas1[i]);
            }
            this.jTableManualGlobal.getColumnModel().getColumn(2).setCellRenderer(this.jTableManualGlobal.getDefaultRenderer(Boolean.class));
            this.jTableManualGlobal.getColumnModel().getColumn(2).setCellEditor(this.jTableManualGlobal.getDefaultEditor(Boolean.class));
            this.jTableManualGlobal.getColumnModel().getColumn(3).setCellRenderer(this.jTableManualGlobal.getDefaultRenderer(Boolean.class));
            this.jTableManualGlobal.getColumnModel().getColumn(3).setCellEditor(this.jTableManualGlobal.getDefaultEditor(Boolean.class));

            // Same key handling, installed on the global manual table.
            this.modeloTeclasManual = new ModeloTeclas() {

                public StatusTabela inserir() {
                    return modeloTeclasManual.getStatusTabela();
                }

                @Override
                public StatusTabela salvar() {
                    return salvarItem();
                }

                public StatusTabela cancelar() {
                    return cancelarItem();
                }

                public StatusTabela remover() {
                    return modeloTeclasManual.getStatusTabela();
                }

                @Override
                public StatusTabela alterar() {
                    return alterarItem();
                }

                @Override
                public void setStatusTabela(StatusTabela statusTabela) {
                    if (statusTabela != getStatusTabela()) {
                        switch (statusTabela) {
                            case INSERCAO:
                            case ALTERACAO:
                                lblInserir.setEnabled(false);
                                lblAlterar.setEnabled(false);
                                lblRemover.setEnabled(false);
                                lblCancelar.setEnabled(true);
                                lblSalvar.setEnabled(true);
                                break;
                            case NAVEGACAO:
                                lblInserir.setEnabled(true);
                                lblAlterar.setEnabled(true);
                                lblRemover.setEnabled(true);
                                lblCancelar.setEnabled(false);
                                lblSalvar.setEnabled(false);
                                break;
                        }
                        super.setStatusTabela(statusTabela);
                    }
                }
            };
            this.modeloTeclasManual.instalar(this.jTableManualGlobal);
        }
    }

    /**
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Adiciona o callback que executa ação ao fechar
     *
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the form for another process. It ends any cell edit, ignoring the exception raised
     * when there is no editor, then clears the fields and re-enables the search link. It drops the
     * current process and opens the search dialog.
     */
    private void novoRegistro() {
        try {
            this.tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        Util.limparCampos(this.pnlCentro);
        this.lblBuscarProcesso.setEnabled(true);
        this.processo = null;
        buscarProcesso();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        pnlCentro = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtCodigo = new javax.swing.JTextField();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        scrlItem = new javax.swing.JScrollPane();
        scrlItem1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableManual = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        cmbProponente = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTableManualGlobal = new javax.swing.JTable();
        jScrollPane3 = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        scrollItensFracassados = new javax.swing.JScrollPane();
        eddyLinkLabel1 = new componente.EddyLinkLabel();
        eddyLinkLabel2 = new componente.EddyLinkLabel();
        txtObjeto = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JTextField();
        lblBuscarProcesso = new componente.EddyLinkLabel();
        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();
        lblOrdenarItem = new componente.EddyLinkLabel();
        lblOrdenarFornecedor = new componente.EddyLinkLabel();
        lblOrdenarDescricao = new componente.EddyLinkLabel();
        jLabel5 = new javax.swing.JLabel();
        lblAlteraValores = new componente.EddyLinkLabel();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        // When the form gains focus, focus moves to the process number field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Nº. Processo:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new java.awt.Dimension(128, 21));

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));
        // Clicks and key presses on the scroll pane around tblItem also start and save edits.
        scrlItem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                scrlItemMouseClicked(evt);
            }
        });
        // Showing the Vencedores tab saves a pending edit and refreshes the tables.
        scrlItem.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                scrlItemComponentShown(evt);
            }
        });
        scrlItem.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                scrlItemKeyPressed(evt);
            }
        });
        // Tab index 0.
        jTabbedPane1.addTab("Vencedores", scrlItem);

        scrlItem1.setBackground(new java.awt.Color(250, 250, 250));

        // Placeholder model; instalarTableManual sets the real one.
        jTableManual.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Título 1", "Título 2", "Título 3", "Título 4"
            }
        ));
        jScrollPane1.setViewportView(jTableManual);

        cmbProponente.setBackground(new java.awt.Color(250, 250, 255));
        cmbProponente.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cmbProponente.setForeground(new java.awt.Color(0, 0, 102));
        // Choosing another proponent refills the per-item manual table, once preencherCombos has
        // finished.
        cmbProponente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbProponenteActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Proponente:");

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel1)
                .add(6, 6, 6)
                .add(cmbProponente, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 512, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(163, 163, 163))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cmbProponente, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1064, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE))
        );

        scrlItem1.setViewportView(jPanel1);

        // Tab index 1, per-item manual adjustment; iniciarTabela removes it in global mode.
        jTabbedPane1.addTab("Ajuste Manual", scrlItem1);

        // Showing the global manual tab refills it from the cached vetor.
        jScrollPane2.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jScrollPane2ComponentShown(evt);
            }
        });

        jTableManualGlobal.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Título 1", "Título 2", "Título 3", "Título 4"
            }
        ));
        jScrollPane2.setViewportView(jTableManualGlobal);

        // Tab index 2, global manual adjustment; iniciarTabela removes it in per-item mode.
        jTabbedPane1.addTab("Ajuste Manual", jScrollPane2);

        // Both this scroll pane and the panel inside it report being shown, and each of them
        // refills the failed-items table.
        jScrollPane3.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jScrollPane3ComponentShown(evt);
            }
        });

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel2ComponentShown(evt);
            }
        });

        eddyLinkLabel1.setBackground(new java.awt.Color(255, 255, 255));
        eddyLinkLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        eddyLinkLabel1.setText("Alterar todos os motivos");
        eddyLinkLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        eddyLinkLabel2.setBackground(new java.awt.Color(255, 255, 255));
        eddyLinkLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        eddyLinkLabel2.setText("Alterar motivo do item");
        eddyLinkLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel2MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(scrollItensFracassados)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(731, Short.MAX_VALUE)
                .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(eddyLinkLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(scrollItensFracassados, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 214, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(eddyLinkLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 188, Short.MAX_VALUE))
        );

        jScrollPane3.setViewportView(jPanel2);

        // Tab index 3 before any tabs are removed; the constructor removes this tab when automatic
        // failing is off.
        jTabbedPane1.addTab("Itens fracassados", jScrollPane3);

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName("");
        txtObjeto.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName("");
        txtModalidade.setPreferredSize(new java.awt.Dimension(128, 21));

        lblBuscarProcesso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblOrdenarItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ordenar.gif"))); // NOI18N
        lblOrdenarItem.setText("Item");
        lblOrdenarItem.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblOrdenarItem.setOpaque(false);
        lblOrdenarItem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblOrdenarItemMouseClicked(evt);
            }
        });

        lblOrdenarFornecedor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ordenar.gif"))); // NOI18N
        lblOrdenarFornecedor.setText("Fornecedor");
        lblOrdenarFornecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblOrdenarFornecedor.setOpaque(false);
        lblOrdenarFornecedor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblOrdenarFornecedorMouseClicked(evt);
            }
        });

        lblOrdenarDescricao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ordenar.gif"))); // NOI18N
        lblOrdenarDescricao.setText("Descrição");
        lblOrdenarDescricao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblOrdenarDescricao.setOpaque(false);
        lblOrdenarDescricao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblOrdenarDescricaoMouseClicked(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Ordenar por:");

        lblAlteraValores.setBackground(new java.awt.Color(255, 255, 255));
        lblAlteraValores.setText(" Alterar todas as Fontes e Valores Compatíveis");
        lblAlteraValores.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblAlteraValores.setName("");
        lblAlteraValores.setOpaque(false);
        lblAlteraValores.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlteraValoresMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jTabbedPane1)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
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
                        .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(36, 36, 36)
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblOrdenarItem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblOrdenarDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblOrdenarFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblAlteraValores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblBuscarProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscarProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblOrdenarItem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(lblOrdenarDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblOrdenarFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblAlteraValores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Julgamento");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1111, Short.MAX_VALUE)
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

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));
        jSeparator5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));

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
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1111, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(794, Short.MAX_VALUE))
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
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sorts the winners by supplier name, then by item order.
     */
    private void lblOrdenarFornecedorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblOrdenarFornecedorMouseClicked
        this.preencherItens(3);
    }//GEN-LAST:event_lblOrdenarFornecedorMouseClicked

    private void lblOrdenarItemMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblOrdenarItemMouseClicked
        // Sorts the winners by item order.
        this.preencherItens(7);
    }//GEN-LAST:event_lblOrdenarItemMouseClicked

    private void jScrollPane2ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jScrollPane2ComponentShown
        // Refills the global manual table from the cached vetor triples.
        preencherTabelaManual();
    }//GEN-LAST:event_jScrollPane2ComponentShown

    /**
     * Runs when the Vencedores tab is shown. An enabled Salvar link means a row is still in edit
     * mode, so that row is saved before preencherTabela clears and refills the tables.
     */
    private void scrlItemComponentShown(java.awt.event.ComponentEvent evt) {
        if (lblSalvar.isEnabled()) {
            modeloTeclasManual.invocarSalvar();
        }
        this.preencherTabela();
    }
    /**
     * Set by preencherCombos. Until then, combo events do not refill the manual table.
     */
    private boolean inicializado = false;
    /**
     * Keys are manual-table row indexes. Values are id_processo_item in per-item mode and
     * id_fornecedor in global mode.
     */
    private final Hashtable ht1 = new Hashtable();//usada no julgamento manual
    /**
     * Filled with item ids by preencherItens.
     */
    private final Hashtable ht2 = new Hashtable();
    /**
     * Filled with supplier ids by preencherItens.
     */
    private final Hashtable htFornecedor = new Hashtable();
    /**
     * Connection from acesso.getConexao() that carries the reads and the judging updates.
     * salvarRegistro and atualizarLista commit it, and cancelar rolls it back.
     */
    private final Connection transacao;
    /**
     * Per-item judging is the default; iniciarTabela switches to global judging when
     * tipo_julgamento is 1.
     */
    private boolean julgamento_por_item = true;
    /**
     * Flat cache for the global manual table, holding id, total and flag for each qualifying
     * supplier, three entries per supplier. defineVencedores fills it, or the first fill does when
     * it is empty; nothing in this class clears it.
     */
    private final Vector vetor = new Vector();
    /**
     * Supplier id of the global winner, or -1. defineVencedores and salvarItem set it, and filling
     * the global manual table reads it.
     */
    private int id_fornecedor = -1;
    /**
     * Sum of quantity times price over the winners table, rebuilt on each fill.
     */
    private Double mainTotal = 0.0;
    /**
     * 1 when the edit row belongs to the winners table, 2 when it belongs to a manual table.
     */
    private int telaItem = 1;
    /**
     * Set when the user agrees to judge again; it lets salvarRegistro write vl_licitado for
     * modality 7.
     */
    private boolean usuarioOptouPorJulgarNovamente = false;
    private JTable tblItem;
    private JTable tblItensFracassados;
    private EddyTableModel eddyModel;
    private EddyTableModel eddyModelItensFracassados;
    private EddyTableModel eddyModelManual;
    private ModeloTeclas modeloTeclas;
    private ModeloTeclas modeloTeclasFracassado;
    private ModeloTeclas modeloTeclasManual;
    /**
     * Row currently in edit mode in the winners or manual table, or null when none is. The
     * listeners check this for null to decide whether to save.
     */
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaEdicaoFracassado;
    /**
     * Last row put into edit mode, kept after linhaEdicao has been cleared.
     */
    private EddyTableModel.Row linhaEdicaoAnterior;
    private EddyTableModel.Row linhaEdicaoAnteriorFracassado;
    /**
     * Snapshot of linhaEdicao's values, taken when editing starts.
     */
    private EddyTableModel.Row linhaAntiga;
    private EddyTableModel.Row linhaAntigaFracassado;

    private void cmbProponenteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbProponenteActionPerformed
        if (this.inicializado) {
            this.preencherTabelaManual();
        }
}//GEN-LAST:event_cmbProponenteActionPerformed

private void lblBuscarProcessoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarProcessoMouseClicked
    this.buscarProcesso();
}//GEN-LAST:event_lblBuscarProcessoMouseClicked

/**
 * The Inserir, Alterar, Salvar, Cancelar and Remover links all go through modeloTeclasManual. Its
 * salvar, cancelar and alterar reach the shared methods, which choose the table from telaItem and
 * the current selections, so they act on winners rows as well as manual rows.
 */
private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
    modeloTeclasManual.invocarRemover();
}//GEN-LAST:event_lblRemoverMouseClicked

private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
    modeloTeclasManual.invocarCancelar();
}//GEN-LAST:event_lblCancelarMouseClicked

private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
    modeloTeclasManual.invocarSalvar();
}//GEN-LAST:event_lblSalvarMouseClicked

private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
    modeloTeclasManual.invocarAlterar();
}//GEN-LAST:event_lblAlterarMouseClicked

private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
    modeloTeclasManual.invocarInserir();
}//GEN-LAST:event_lblInserirMouseClicked

private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    this.txtCodigo.requestFocus();
}//GEN-LAST:event_formFocusGained

/**
 * Saves, then starts over with a new process search.
 */
private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
    this.salvarRegistro(true);
}//GEN-LAST:event_btnSalvarNovoActionPerformed

/**
 * Rolls back and closes.
 */
private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    this.cancelar();
}//GEN-LAST:event_btnCancelarActionPerformed

/**
 * Saves and closes.
 */
private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
    this.salvarRegistro(false);
}//GEN-LAST:event_btnSalvarFecharActionPerformed

private void lblOrdenarDescricaoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblOrdenarDescricaoMouseClicked
    // Sorts the winners by description.
    this.preencherItens(2);
}//GEN-LAST:event_lblOrdenarDescricaoMouseClicked

/**
 * When the winners table has rows, asks for one Fonte and one Valor Compatível value and applies
 * them to every winners row.
 */
private void lblAlteraValoresMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlteraValoresMouseClicked
    if (eddyModel.isEmpty()) {
        Util.mensagemAlerta("Lista Vazia!");
    } else {
        // Uses an array so the dialog callback, an anonymous class, can write its results back
        // into this method.
        final String[] fonte = new String[2];
        DlgFornecedorInabilitado dlgFonte = new DlgFornecedorInabilitado(false, new DlgFornecedorInabilitado.Callback() {
            @Override
            public void acao(String motivo, String valorMercado) {
                fonte[0] = motivo;
                fonte[1] = valorMercado;
            }
        });
        // The dialog is modal, so setVisible returns only after it closes and the callback has had
        // its chance to fill fonte.
        dlgFonte.setModal(true);
        dlgFonte.setVisible(true);

        // fonte[0] stays null unless the callback ran, and only then is the list updated. Valor
        // Compatível is true only for "S".
        if (fonte[0] != null) {
            atualizarLista(fonte[0], "S".equals(fonte[1]));
            Util.mensagemInformacao("Lista(s) Atualizada(s)!");
        }

    }
}//GEN-LAST:event_lblAlteraValoresMouseClicked

private void scrlItemKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_scrlItemKeyPressed
    // Key code 255, Down or Up on the scroll pane saves the current winners or manual edit.
    if(evt.getKeyCode() == 255 ||
            evt.getKeyCode() == KeyEvent.VK_DOWN ||
            evt.getKeyCode() == KeyEvent.VK_UP ){
        this.salvarItem();
    }
}//GEN-LAST:event_scrlItemKeyPressed

private void scrlItemMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_scrlItemMouseClicked
   // A double click on the scroll pane area starts an edit on the selection, as a double click on
   // the table does.
   if(evt.getClickCount() == 2){
       this.tblItem.getSelectedRow();
       this.alterarItem();
   }
}//GEN-LAST:event_scrlItemMouseClicked

private void jPanel2ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel2ComponentShown
    this.preencherTabelaItensFracassados();
}//GEN-LAST:event_jPanel2ComponentShown

private void eddyLinkLabel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel1MouseClicked
    // After confirmation, the dialog's motivo is written to column 2 of every failed row, the only
    // column the model accepts. All rows are then saved to OBTANIX_COTACAO.
    if (Util.confirmado("Deseja realmente alterar o motivo de todos os itens?")) {
        DlgFornecedorInabilitado dlg = new DlgFornecedorInabilitado(true, new DlgFornecedorInabilitado.Callback() {
            @Override
            public void acao(String motivo, String valorMercado) {
                for (int i = 0; i < eddyModelItensFracassados.getRowCount(); i++) {
                    eddyModelItensFracassados.setValueAt(motivo, i, 2);
                }
                eddyModelItensFracassados.fireTableDataChanged();
                salvarItensFracassados();
            }
            
        });
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }
}//GEN-LAST:event_eddyLinkLabel1MouseClicked

private void jScrollPane3ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jScrollPane3ComponentShown
    this.preencherTabelaItensFracassados();
}//GEN-LAST:event_jScrollPane3ComponentShown

private void eddyLinkLabel2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel2MouseClicked
    // Edits the selected failed row through modeloTeclasFracassado, which calls
    // alterarItemFracassado.
    modeloTeclasFracassado.invocarAlterar();
}//GEN-LAST:event_eddyLinkLabel2MouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    /**
     * Holds the Valor objects added by preencherCombos.
     */
    private javax.swing.JComboBox cmbProponente;
    private componente.EddyLinkLabel eddyLinkLabel1;
    private componente.EddyLinkLabel eddyLinkLabel2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Per-item manual table; instalarTableManual gives it its real model.
     */
    private javax.swing.JTable jTableManual;
    /**
     * Global manual table; instalarTableManual gives it its real model.
     */
    private javax.swing.JTable jTableManualGlobal;
    /**
     * These link labels are public; the ModeloTeclas status handlers enable and disable them.
     */
    public componente.EddyLinkLabel lblAlteraValores;
    public componente.EddyLinkLabel lblAlterar;
    private componente.EddyLinkLabel lblBuscarProcesso;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    private componente.EddyLinkLabel lblOrdenarDescricao;
    private componente.EddyLinkLabel lblOrdenarFornecedor;
    private componente.EddyLinkLabel lblOrdenarItem;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JScrollPane scrlItem;
    private javax.swing.JScrollPane scrlItem1;
    private javax.swing.JScrollPane scrollItensFracassados;
    private javax.swing.JTextField txtCodigo;
    private javax.swing.JTextField txtModalidade;
    private javax.swing.JTextField txtObjeto;
    // End of variables declaration//GEN-END:variables
}
