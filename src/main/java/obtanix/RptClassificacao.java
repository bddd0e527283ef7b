/*
 * Builds the rows of a Jasper report listing each item's supplier bids for a chosen process and
 * whether each was selected. getRelatorio loads the items, each item's lowest positive unit price
 * and the EPP/ME proponent count, then walks each item's quotations by classification and price.
 * Valid bids become Tabela rows; excluded bids are held as Info entries that reorganizaLista
 * reorders before they are appended. obterFonteDados hands the list to Jasper and
 * parametrosRelatorio fills the header. Queries are scoped by process, modality, Global.Orgao.id
 * and Global.exercicio, and reserved-quota handling writes classification 7000 back to the
 * quotations.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Holds only the connection and the chosen process; the organ, year and option flags are read from
 * Global when each query runs, so they must be set before the report is produced.
 */
public class RptClassificacao extends ModeloAbstratoRelatorio {

    /**
     * Conexão com o banco de dados
     */
    private final Acesso acesso;

    /**
     * Processo para ser listado os itens classificados
     */
    private final DlgBuscaProcesso.Processo processo;

    /**
     * Construtor da classe
     *
     * @param acesso Conexão com o banco de dados
     * @param processo Processo escolhido para mostrar os itens classificados
     */
    public RptClassificacao(Acesso acesso, DlgBuscaProcesso.Processo processo) {
        super(1, "/rpt/classificacao.jasper");
        // Both values are stored as given; every query reads the process id and modality from
        // processo, so a null process fails on the first query.
        this.acesso = acesso;
        this.processo = processo;
    }

    /**
     * Monta a relação dos fornecedores classificados para cada item
     *
     * @return ArrayList de Tabela
     */
    private List getRelatorio() {
        // Rows in report order: for each item, its valid bids in query order, then that item's
        // quota, disabled and disqualified entries.
        List<Tabela> lista = new ArrayList<>();

        // Item ids in ORDEM order; this list drives both the minimum-price pass and the main
        // per-item loop, so both follow the same order.
        List<Integer> itens_processo = new ArrayList<>();
        // Pairs of [item id, minimum price] kept as text; getValorMinimo finds an item by
        // comparing the id string.
        List<String[]> valores_minimos = new ArrayList<>();
        String sql = "SELECT ID_PROCESSO_ITEM \n"
                + "FROM OBTANIX_PROCESSO_ITEM \n"
                + "WHERE ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    AND ID_MODALIDADE = " + processo.getId_modalidade()
                + "    ORDER BY ORDEM";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            itens_processo.add(qry.getInt("ID_PROCESSO_ITEM"));
        }

        for (int id_processo_item : itens_processo) {
            // The minimum ignores zero and negative unit prices, which the main loop treats as
            // excluded; an aggregate without GROUP BY returns one row, so each item gets exactly
            // one pair.
            sql = "SELECT MIN(VL_UNITARIO) AS MINIMO_ITEM \n"
                    + "FROM OBTANIX_COTACAO \n"
                    + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "    AND VL_UNITARIO > 0";
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                valores_minimos.add(new String[]{String.valueOf(id_processo_item), String.valueOf(qry.getDouble("MINIMO_ITEM"))});
            }
        }

        // Counts proponents of the process flagged EPP_ME = 1; quota handling is considered only
        // when this count exceeds 2, so 3 such proponents enable it and 2 do not.
        sql = "select count(1) \n"
                + "from obtanix_proponente lp \n"
                + "where lp.ID_PROCESSO = " + Util.quotarStr(processo.getId_processo()) + "\n"
                + "    and lp.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "    and lp.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    and lp.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "    and EPP_ME = 1";
        qry = acesso.newQuery(sql);
        // A count query returns a single row, so next() is called without testing its result.
        qry.next();
        boolean usarPreferenciaCota = qry.getInt(1) > 2;

        Info pegar;
        for (int id_processo_item : itens_processo) {
            // Looked up once per item and used as the 100% reference for every bid of that item.
            double valor_minimo_atual = getValorMinimo(id_processo_item, valores_minimos);
            boolean itemComCota = false;
            if (usarPreferenciaCota) {
                // Only a COTA_RESERVADA value of exactly "S" switches the item to quota handling;
                // a missing row or any other value leaves itemComCota false.
                sql = "SELECT COTA_RESERVADA FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = " + id_processo_item;
                EddyDataSource.Query qryCota = acesso.newQuery(sql);
                if (qryCota.next()) {
                    itemComCota = "S".equals(qryCota.getString(1));
                }
            }

            // Price of the last selected bid, used to keep ties selected; starting at -1 means the
            // first bid is never treated as a tie.
            Double valorAnterior = -1D;
            // Prices of valid bids in the order read, passed to empatesFornecedores to count
            // adjacent ties.
            List<Double> valores_fornecedores = new ArrayList<>();
            // Excluded bids of this item, gathered here and emitted after its valid rows.
            List<Info> lista_info = new ArrayList<>();
            // Counts valid bids already ranked for this item; excluded or quota rows do not
            // increase it.
            int participantes = 0;
            // Ordering by classification and then price puts the best-ranked bids first, which the
            // first-three and tie rules below rely on.
            sql = "SELECT I.ORDEM, I.DESCRICAO, F.ID_FORNECEDOR, F.NOME, C.VL_UNITARIO, \n"
                    + "   C.QUANTIDADE, C.CLASSIFICACAO, P.MOTIVO_DESCLASSIFICACAO, \n"
                    + "   COALESCE(C.MOTIVO_DESCLASSIFICACAO_PROP, C.MOTIVO_DESCLASSIFICACAO) AS MOTIVO_DESCLASSIFICACAO_C, P.EPP_ME \n"
                    + "FROM OBTANIX_COTACAO C \n"
                    + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                    + "        AND F.ID_ORGAO = C.ID_ORGAO \n"
                    + "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n"
                    + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                    + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "        AND I.ID_MODALIDADE = C.ID_MODALIDADE \n"
                    + "    INNER JOIN OBTANIX_PROPONENTE P ON P.ID_PROCESSO = C.ID_PROCESSO \n"
                    + "        AND C.ID_MODALIDADE = P.ID_MODALIDADE \n"
                    + "        AND C.ID_ORGAO = P.ID_ORGAO \n"
                    + "        AND C.ID_EXERCICIO = P.ID_EXERCICIO \n"
                    + "        AND P.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                    + "WHERE C.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "    AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    AND C.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "    AND C.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "ORDER BY C.CLASSIFICACAO, C.VL_UNITARIO";
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                boolean incluiuItemCota = false;
                // Item com cota reservada: com 3 ou mais EPP/ME cotando,
                // os demais fornecedores ficam fora da cota
                if (itemComCota) {
                    // Counts EPP/ME quotations for this item; the query is repeated for every row
                    // of the item.
                    int qtde_epp = 0;
                    sql = "select count(1) \n"
                            + "from obtanix_cotacao LC, fornecedor F, obtanix_proponente lp \n"
                            + "where LC.ID_ORGAO = F.ID_ORGAO \n"
                            + "    and LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "    and LC.ID_PROCESSO = " + processo.getId_processo() + "\n"
                            + "    and LC.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                            + "    and LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "    and LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "    and LC.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                            + "    and LP.EPP_ME = 1 \n"
                            + "    and LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "    and LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "    and LC.ID_ORGAO = LP.ID_ORGAO \n"
                            + "    and LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "    and LP.ID_FORNECEDOR = LC.ID_FORNECEDOR";
                    EddyDataSource.Query rsTotalEPP = acesso.newQuery(sql);
                    if (rsTotalEPP.next()) {
                        qtde_epp = rsTotalEPP.getInt(1);
                    }
                    // Only with at least three EPP/ME quotations does a non-EPP/ME bid leave the
                    // normal ranking; with fewer, every bid goes through the regular rules below.
                    if (qtde_epp >= 3) {
                        if (1 != qry.getInt("EPP_ME")) {
                            // A non-EPP/ME bid not already classified 10000 gets 7000 written to
                            // the database before it is listed, so running the report changes
                            // stored data.
                            if (qry.getInt("CLASSIFICACAO") != 10000) { // 10000 = Desclassificados
                                try {
                                    sql = "update obtanix_cotacao set classificacao = 7000 \n"
                                            + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                                            + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                            + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                            + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                            + "and ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                                            + "and ID_FORNECEDOR = " + qry.getInt("ID_FORNECEDOR");
                                    // The update runs on its own statement over the shared
                                    // connection; a failure only shows a message and prints the
                                    // trace, and the entry is still listed as 7000 below.
                                    Statement s = acesso.getConexao().createStatement();
                                    s.executeUpdate(sql);
                                    s.close();
                                } catch (Exception ex) {
                                    Util.mensagemErro("Erro ao atualizar classificação");
                                    ex.printStackTrace();
                                }
                            }
                            Info i = new Info();
                            i.item = qry.getInt("ORDEM") + " - " + qry.getString("DESCRICAO");
                            i.str = qry.getString("NOME");
                            // Keeps 10000 for bids already disqualified, so reorganizaLista moves
                            // them to the end; every other non-EPP/ME bid becomes 7000 and is
                            // reported as outside the reserved quota.
                            i.classificacao = qry.getInt("CLASSIFICACAO") == 10000 ? 10000 : 7000;
                            i.vl_unitario = qry.getDouble("VL_UNITARIO");
                            i.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                            i.motivo_desclassificacao = qry.getString("MOTIVO_DESCLASSIFICACAO");
                            i.motivo_desclassificacao_credenciamento = qry.getString("MOTIVO_DESCLASSIFICACAO_C");
                            lista_info.add(i);
                            // Marks the row as handled so the regular ranking below skips it.
                            incluiuItemCota = true;
                        }
                    }
                }
                if (!incluiuItemCota) {
                    // && binds tighter than ||, so a bid is excluded when it is classified 10000,
                    // has a zero price, or carries a non-blank proponent disqualification reason.
                    if (qry.getInt("CLASSIFICACAO") == 10000 || qry.getDouble("VL_UNITARIO") == 0D
                            || qry.getString("MOTIVO_DESCLASSIFICACAO") != null
                            && !qry.getString("MOTIVO_DESCLASSIFICACAO").trim().isEmpty()) { // pula desclassificados
                        Info i = new Info();
                        i.item = qry.getInt("ORDEM") + " - " + qry.getString("DESCRICAO");
                        i.str = qry.getString("NOME");
                        // Forced to 10000 even for a zero price with no reason; such an entry
                        // produces no row later unless its supplier is disabled or a reason
                        // exists.
                        i.classificacao = 10000;
                        i.vl_unitario = qry.getDouble("VL_UNITARIO");
                        i.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                        i.motivo_desclassificacao = qry.getString("MOTIVO_DESCLASSIFICACAO");
                        i.motivo_desclassificacao_credenciamento = qry.getString("MOTIVO_DESCLASSIFICACAO_C");
                        lista_info.add(i);
                    } else {
                        // Bid price as a percentage of the item minimum; a minimum of 8.00 and a
                        // bid of 10.00 give 125.
                        double percentual = qry.getDouble("VL_UNITARIO") / valor_minimo_atual * 100;

                        Tabela t = new Tabela();
                        t.setItem(qry.getInt("ORDEM") + " - " + qry.getString("DESCRICAO"));
                        t.setFornecedor(qry.getString("NOME"));
                        // Stores the excess over the minimum truncated to two decimals: the 125
                        // above becomes 25.00, and the minimum itself gives 0.
                        t.setPorcentagem(Util.truncarValor((qry.getDouble("VL_UNITARIO") / valor_minimo_atual * 100) - 100, 2));
                        t.setVl_unitario(qry.getDouble("VL_UNITARIO"));
                        // Unit price times quoted quantity; excluded entries added later carry a
                        // total of 0.
                        t.setVl_total(qry.getDouble("VL_UNITARIO") * qry.getDouble("QUANTIDADE"));
                        lista.add(t);
                        // Added before the selection test, so empatesFornecedores already sees a
                        // tie formed by the current bid.
                        valores_fornecedores.add(qry.getDouble("VL_UNITARIO"));

                        // Selected when any test holds: percentual at most 10.001, price equal to
                        // the minimum, fewer than three valid bids before it, or the same price as
                        // the last selected bid. With prices 8, 9, 11, 11: 8 is the minimum, 9 and
                        // the first 11 fall within the first three, and the second 11 ties the
                        // first.
                        if (percentual <= 10.001D
                                || // item cercando o corte naturalmente
                                valor_minimo_atual == qry.getDouble("VL_UNITARIO") || // primeiro colocado
                                participantes < 3 || // tres primeiros participantes
                                valorAnterior.doubleValue() == qry.getDouble("VL_UNITARIO")) { // empates
                            t.setEstado("Selecionado");
                            // Only selected bids update valorAnterior, so equalling an unselected
                            // bid does not select.
                            valorAnterior = qry.getDouble("VL_UNITARIO");
                        } else {
                            boolean agrupouFornecedores = false;
                            // Tie grouping applies only when Global.agruparFornecedores is set;
                            // here participantes is already at least 3, since the previous test
                            // failed.
                            if (Global.agruparFornecedores) {
                                // com empates, seleciona subsequentes ate haver 3 valores distintos
                                if (participantes >= 3 && empatesFornecedores(valores_fornecedores) > 0
                                        && (percentual <= 10.001D
                                        || // item cercando o corte naturalmente
                                        valor_minimo_atual == qry.getDouble("VL_UNITARIO") || // primeiro colocado
                                        valorAnterior.doubleValue() == qry.getDouble("VL_UNITARIO") || // empate com o anterior!
                                        // descontados os empates, ainda nao ha 3 fornecedores distintos selecionados
                                        participantes - empatesFornecedores(valores_fornecedores) < 3)) {
                                    t.setEstado("Selecionado");
                                    valorAnterior = qry.getDouble("VL_UNITARIO");
                                    agrupouFornecedores = true;
                                }
                            }
                            if (!agrupouFornecedores) {
                                t.setEstado("Não Selecionado");
                            }
                        }
                        // Incremented after the decision, so the first bid is tested with
                        // participantes 0.
                        participantes++;
                    }
                }
            }

            // Moves entries classified 10000 behind the 7000 entries, disqualified suppliers first
            // and disabled ones last.
            lista_info = reorganizaLista(lista_info);

            for (Info info : lista_info) {
                pegar = info;
                // is_inabilitado is set only on 10000 entries, so a 7000 entry always takes this
                // first branch; an entry matching no branch adds no row.
                if (pegar.classificacao == 7000) {
                    Tabela t = new Tabela();
                    t.setItem(pegar.item);
                    t.setFornecedor(pegar.str);
                    t.setPorcentagem(0);
                    t.setVl_unitario(pegar.vl_unitario);
                    t.setVl_total(0);
                    t.setEstado("Não Selecionado Cota Reservada");
                    lista.add(t);
                } else if (pegar.is_inabilitado) {
                    Tabela t = new Tabela();
                    t.setItem(pegar.item);
                    t.setFornecedor(pegar.str);
                    t.setPorcentagem(0);
                    t.setVl_unitario(pegar.vl_unitario);
                    t.setVl_total(0);
                    t.setEstado("Inabilitado");
                    lista.add(t);
                } else if ((pegar.motivo_desclassificacao != null && !pegar.motivo_desclassificacao.isEmpty())
                        || ((pegar.motivo_desclassificacao_credenciamento != null && !pegar.motivo_desclassificacao_credenciamento.isEmpty())
                        && pegar.classificacao == 10000)) {
                    Tabela t = new Tabela();
                    t.setItem(pegar.item);
                    t.setFornecedor(pegar.str);
                    t.setPorcentagem(0);
                    t.setVl_unitario(pegar.vl_unitario);
                    t.setVl_total(0);
                    t.setEstado("Desclassificado");
                    lista.add(t);
                }
            }
        }
        return lista;
    }

    /**
     * Calcula a quantidade de empates de fornecedores
     *
     * @param valores_fornecedores Grupo de valores para fazer a verificação
     * de empate
     *
     * @return Quantidade de empates
     */
    private int empatesFornecedores(List<Double> valores_fornecedores) {
        // Counts adjacent equal prices in list order: [10, 10, 10, 12] gives 2, while [10, 12, 10]
        // gives 0 because only neighbours are compared.
        int empates = 0;
        double valor_anterior = 0D;
        for (double valor : valores_fornecedores) {
            // valor_anterior starts at 0, so the first element is never counted as a tie, and a 0
            // in the list skips the next comparison.
            if (valor_anterior != 0D && valor_anterior == valor) {
                empates++;
            }
            valor_anterior = valor;
        }
        return empates;
    }

    /**
     * Reorganiza uma lista de Info
     *
     * @param lista Lista de Info
     *
     * @return Lista de Info reorganizada
     */
    private List<Info> reorganizaLista(List<Info> lista) {
        // Works on the caller's list itself rather than a new one, so the argument is changed in
        // place and the same object is returned.
        List<Info> lista_retorno = lista;
        List<Integer> indices = new ArrayList<>();
        List<Info> fornecedores_desclassificados = new ArrayList<>();
        List<Info> fornecedores_inabilitados = new ArrayList<>();

        for (int i = 0; i < lista.size(); i++) {
            // Only 10000 entries are moved; 7000 entries keep their relative order at the front.
            if (lista_retorno.get(i).classificacao == 10000) { // desclassificados
                indices.add(i);

                // separa inabilitados de desclassificados
                if (isFornecedorInabilitado(lista_retorno.get(i).id_fornecedor)) {
                    Info info = lista_retorno.get(i);
                    info.is_inabilitado = true;
                    fornecedores_inabilitados.add(info);
                } else {
                    fornecedores_desclassificados.add(lista_retorno.get(i));
                }
            }
        }

        // reordenacao da lista
        int count = 0;
        for (Integer indice : indices) {
            // Indices are ascending and each removal shifts later elements left by one, so each
            // index is reduced by the removals made: indices [1, 3] remove positions 1 and then 2.
            // The int result selects remove(int index), not remove(Object).
            lista_retorno.remove(indice - (count++));
        }

        // Disqualified entries are appended before disabled ones, each group in its original
        // order.
        for (Info fornecedor : fornecedores_desclassificados) {
            lista_retorno.add(fornecedor);
        }

        for (Info fornecedor : fornecedores_inabilitados) {
            lista_retorno.add(fornecedor);
        }

        return lista_retorno;
    }

    /**
     * Verifica se um fornecedor está inabilitado
     *
     * @param id_fornecedor Identificador do fornecedor
     *
     * @return Verdadeiro para inabilitado e Falso caso contrário
     */
    private boolean isFornecedorInabilitado(int id_fornecedor) {
        // Matches the supplier on any item of the process, not just the item being listed, so a
        // supplier disabled on one item is flagged on every item where it was classified 10000.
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
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // True when at least one negotiation row with STATUS 2 and a non-null MOTIVO_INABILITACAO
        // exists.
        return qry.next();
    }

    /**
     * Consulta o valor mínimo para um item
     *
     * @param id_processo_item Identificador do item
     * @param valores_minimos Grupo de valores para fazer a consulta
     *
     * @return Valor mínimo
     */
    private double getValorMinimo(int id_processo_item, List<String[]> valores_minimos) {
        // Linear scan comparing the item id as text; the first matching pair wins.
        for (String[] valor : valores_minimos) {
            if (valor[0].equals(String.valueOf(id_processo_item))) {
                return Util.extrairDouble(valor[1]);
            }
        }
        // Reached only when no pair has this id.
        return 0D;
    }

    /**
     * Seta os parametros dinâmicos do relatório.
     *
     * @param parametros Mapa de valores para passar para o relatório.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            // Starts without an image; when BRASAO is null the logo parameter receives this icon's
            // empty image.
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO \n"
                    + "FROM CONTABIL_ORGAO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // Uses a separate transaction connection, closed below through the result set's
            // statement once the needed columns are read.
            ResultSet qry = acesso.novaTransacao().createStatement().executeQuery(sql);

            // The organ identified by Global.Orgao.id must exist, since the columns are read right
            // after next().
            qry.next();
            String orgao = qry.getString(1);
            byte[] brasao_bytes = qry.getBytes(2);
            String estado = qry.getString(4);
            // Closing here works because the name, logo bytes and state are already held in local
            // variables.
            qry.getStatement().getConnection().close();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("processo", processo.getProcesso());
            parametros.put("modalidade", processo.getNome_modalidade());
            // The process id passes through the ####/#### mask before reaching the template.
            parametros.put("id_processo", Util.mascarar("####/####", processo.getId_processo()));
        } catch (SQLException ex) {
            // Any SQL error shows a message and is rethrown as a RuntimeException to the caller.
            Util.mensagemErro("Erro ao buscar parâmetros do relatório");
            throw new RuntimeException(ex);
        }
    }

    /**
     * @return Fonte de dados para montagem do relatório.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        // Runs every query of getRelatorio on each call; JRBeanCollectionDataSource reads each
        // Tabela through its public getters, so template fields must be named item, fornecedor,
        // porcentagem, vl_unitario, vl_total and estado.
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Esta classe representa um item para um série de fornecedores
     */
    public class Tabela {

        /**
         * Coluna representando um item
         */
        private String item;

        /**
         * Coluna representando um fornecedor
         */
        private String fornecedor;

        /**
         * Coluna representando um porcentagem
         */
        private double porcentagem;

        /**
         * Coluna representando um valor unitário
         */
        private double vl_unitario;

        /**
         * Coluna representando um valor total
         */
        private double vl_total;

        /**
         * Coluna representando um estado
         */
        private String estado;

        /**
         * Obtém a descrição do item
         *
         * @return Descrição do item
         */
        public String getItem() {
            return item;
        }

        /**
         * Seta a descrição do item
         *
         * @param item Descrição do item
         */
        public void setItem(String item) {
            this.item = item;
        }

        /**
         * Obtém o nome do fornecedor
         *
         * @return Nome do fornecedor
         */
        public String getFornecedor() {
            return fornecedor;
        }

        /**
         * Seta o nome do fornecedor
         *
         * @param fornecedor Nome do fornecedor
         */
        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        /**
         * @return the porcentagem
         */
        public double getPorcentagem() {
            // Percent above the item minimum, truncated to two decimals; 0 for excluded entries.
            return porcentagem;
        }

        /**
         * @param porcentagem the porcentagem to set
         */
        public void setPorcentagem(double porcentagem) {
            this.porcentagem = porcentagem;
        }

        /**
         * @return the vl_unitario
         */
        public double getVl_unitario() {
            return vl_unitario;
        }

        /**
         * @param vl_unitario the vl_unitario to set
         */
        public void setVl_unitario(double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        /**
         * @return the vl_total
         */
        public double getVl_total() {
            // Unit price times quantity for valid bids, 0 for excluded entries.
            return vl_total;
        }

        /**
         * @param vl_total the vl_total to set
         */
        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Obtém o nome da estado do item
         *
         * @return Estado do item
         */
        public String getEstado() {
            // One of Selecionado, Não Selecionado, Não Selecionado Cota Reservada, Inabilitado or
            // Desclassificado, as set in getRelatorio.
            return estado;
        }

        /**
         * Seta o nome da estado do item
         *
         * @param estado estado do item
         */
        public void setEstado(String estado) {
            this.estado = estado;
        }
    }

    /**
     * Holds an excluded bid until reorganizaLista and the status loop turn it into a row;
     * classificacao is 10000 or 7000 as set in getRelatorio, and is_inabilitado is set only by
     * reorganizaLista.
     */
    private static class Info {

        String item;
        int id_fornecedor;
        String str;
        int classificacao;
        double vl_unitario;
        boolean is_inabilitado;
        String motivo_desclassificacao;
        String motivo_desclassificacao_credenciamento;
    }
}
