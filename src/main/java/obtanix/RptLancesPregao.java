/*
 * Builds a pregão bid board and turns it into a Jasper report. For each item row returned by sql2,
 * getRelatorio gathers Lances beans for up to four sections: the proposal phase, each round of
 * lances, the preference-right phase and the negotiation phase. It also writes the same board as
 * plain text to quadro_lances.txt. exibirRelatorio is the entry point: it loads the orgão header,
 * reads the proponents query held in sql, calls getRelatorio, then fills the report and shows or
 * prints it. getRelatorio reuses the fields sql and sql2 as scratch query strings, so the
 * proponents query must be read before it runs; sqlFracassado keeps the constructor's copy of that
 * query.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * getRelatorio overwrites sql and sql2 while it runs. A second exibirRelatorio on the same
 * instance would therefore take its item list from the last query left in sql2.
 */
public class RptLancesPregao {

    /**
     * Taken from acesso once in the constructor; every Statement in this class is created on this
     * connection.
     */
    private final Connection transacao;
    private final Acesso acesso;

    /**
     * The proponents query: exibirRelatorio reads column 1 as the proponent name and column 2 as
     * the representative. Inside getRelatorio the field is reused for the per-item price, count
     * and preference-right queries.
     */
    private String sql = "";
    /**
     * The item list query: getRelatorio uses column 4 as ID_PROCESSO_ITEM, column 2 as the item
     * text and column 5 as the integer placed before it. It must return at least one row. It is
     * overwritten per item with the lance and negotiation queries.
     */
    private String sql2 = "";
    /**
     * Positions read by this class are 0 to 10 (report parameters), 2 (the masked "####/####"
     * process id, unmasked for SQL), 12 (modality id, numeric text) and 13 (estimated value as
     * text, may be empty).
     */
    private final String [] param_vet;
    private final String relatorio;
    private final boolean visualizar;
    private final DlgProgresso progress;
    /**
     * Kept apart from sql because getRelatorio overwrites sql. It lists every proponent as "Sem
     * proposta" for an item that has no valid cotação.
     */
    private String sqlFracassado = "";
    
    public RptLancesPregao(Acesso acesso, boolean visualizar, String sql, String sql2, String [] param_vet, String caminhoRelatorio) {
        this.acesso = acesso;
        transacao = acesso.getConexao();
        
        this.sql = sql;
        this.sqlFracassado = sql;
        this.sql2 = sql2;
        this.param_vet = param_vet;
        this.relatorio = caminhoRelatorio;
        this.visualizar = visualizar;
        
        // The dialog opens as soon as the object is built. update(getGraphics()) paints it at
        // once, so the label shows before the first query starts. exibirRelatorio hides it after
        // filling, and both methods dispose it on failure.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Returns the beans in item order, and within an item in phase order: proposals, rounds,
     * preference right, negotiation. On SQLException it disposes the progress dialog, shows the
     * error and returns null. Other exceptions propagate to exibirRelatorio.
     */
    private List getRelatorio() {
        try {
            List lista_lances = new ArrayList();

            // Comma list of every item id from sql2, spliced into the IN clauses of the two
            // supplier queries below.
            String ids_processo_item = "";

            ResultSet qry = transacao.createStatement().executeQuery(sql2);
            while (qry.next()) {
                ids_processo_item += qry.getString(4) + ",";
             }
            qry.close();
            // TIRANDO A ÚLTIMA VIRGULA
            ids_processo_item = ids_processo_item.substring(0, ids_processo_item.length() - 1);

            // classificacoes collects WHEN branches that open the CASE of both proposal queries,
            // so they are tested before the query's own branches. fornecedores_inabilitados
            // collects AND filters appended to the third UNION branch of sqlq.
            String classificacoes = "";
            String fornecedores_inabilitados = "";
            /**
             * SQL USADO PARA BUSCAR AS EMPRESAS DESCLASSIFICADAS EM CADA ITEM
             */
            String sql_fornecedores_desclassificados = "SELECT F.ID_FORNECEDOR, LC.ID_PROCESSO_ITEM \n" +
                                                        "FROM OBTANIX_COTACAO LC \n" +
                                                        "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" +
                                                        "        AND F.ID_ORGAO = LC.ID_ORGAO \n" +
                                                        "WHERE LC.ID_PROCESSO_ITEM IN(" + ids_processo_item + ") \n" +
                                                        "    AND LC.ID_ORGAO =" + Util.quotarStr(Global.Orgao.id) + "\n" +
                                                        "    AND LC.CLASSIFICACAO IN(10000, 5000) \n" +
                                                        "    AND LC.MOTIVO_DESCLASSIFICACAO_PROP IS NOT NULL";

            /**
             * SETA CADA EMPRESA DESCLASSIFICADA COM A CLASSIFICACAO 10000
             * NO CASE DE CLASSIFICACOES
             */
            qry =  transacao.createStatement().executeQuery(sql_fornecedores_desclassificados);
            // One WHEN per desclassified supplier and item, mapping to 10000. The class it must
            // match is 5000 when the item is fracassado and 10000 otherwise. Example: for a
            // fracassado item, a row with class 10000 does not match this branch and falls through
            // to the later WHENs.
            while (qry.next()) {
                classificacoes += "WHEN F.ID_FORNECEDOR = " + qry.getString("ID_FORNECEDOR") + "\n" +
                                    "         AND LC.CLASSIFICACAO = " + (isItemFracassado(qry.getInt("ID_PROCESSO_ITEM")) ? 5000 : 10000) + "\n" +
                                    "         AND LC.MOTIVO_DESCLASSIFICACAO_PROP IS NOT NULL \n" +
                                    "         AND LC.ID_PROCESSO_ITEM = " + qry.getInt("ID_PROCESSO_ITEM") + "\n" +
                                    "     THEN 10000\n";
            }
            qry.close();

            /**
             * BUSCA DAS EMPRESAS QUE FORAM INABILITADAS DURANTE A NEGOCIAÇÃO
             * O STATUS DA EMPRESA PASSA A SER INABILITADO NOS ITENS SEGUINTES AO ITEM EM QUE ELA FOI INABILITADA
             */
            String sql_fornecedores_inabilitados = "SELECT DISTINCT F.ID_FORNECEDOR, LPN.ID_PROCESSO_ITEM \n" +
                                            "    FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"+
                                            "        INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM \n"+
                                            "        INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LPN.ID_FORNECEDOR \n"+
                                            "    WHERE LPN.ID_PROCESSO_ITEM IN (" + ids_processo_item + ") \n"+
                                            "        AND LPN.STATUS = 2 \n"+
                                            "        AND LPN.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            // Status 2 rows in the negotiation table mark the supplier and item where it was
            // inabilitado.
            qry = transacao.createStatement().executeQuery(sql_fornecedores_inabilitados);
            while(qry.next()) {
                // Example: supplier 12 inabilitado in item 40. Its cotações in items above 40,
                // such as 41, get class 9900, which the proposal loop shows as "Inabilitado".
                classificacoes += "WHEN F.ID_FORNECEDOR = " + qry.getInt("ID_FORNECEDOR") + "\n" +
                                    "        AND LC.ID_PROCESSO_ITEM > " + qry.getInt("ID_PROCESSO_ITEM") + "\n" +
                                    "     THEN 9900 \n";
                
                // The supplier's cotações with a hora earlier than the first status-2 negotiation
                // hora of that item get class 1. The proposal loop then treats them like any other
                // class-1 row.
                classificacoes += "WHEN (lc.hora < (SELECT FIRST 1 LPN.hora\n" +
                                  "                         FROM   obtanix_pregao_negociacao LPN\n" +
                                  "                         WHERE  lpn.id_processo_item = " + qry.getString("ID_PROCESSO_ITEM") +
                                  "                                AND lpn.status = 2)) \n" +
                                  "         AND F.ID_FORNECEDOR = " + qry.getInt("ID_FORNECEDOR") + "\n" +
                                  "    THEN 1";
                // Example for supplier 12 and item 40: adds "AND (F.ID_FORNECEDOR <> 12 OR
                // (F.ID_FORNECEDOR = 12 AND LC.ID_PROCESSO_ITEM <= 40))". This drops its rows for
                // item 41 from the third branch of sqlq.
                fornecedores_inabilitados += " AND (F.ID_FORNECEDOR <> " + qry.getString("ID_FORNECEDOR") + " OR (F.ID_FORNECEDOR = " + qry.getInt("ID_FORNECEDOR") + " " +
                                            "AND LC.ID_PROCESSO_ITEM <= " + qry.getInt("ID_PROCESSO_ITEM") + ")) ";
            }
            qry.close();

            // A CASE needs at least one WHEN. When no supplier was collected, this branch passes
            // the stored classification through unchanged.
            if(classificacoes.isEmpty()) {
                classificacoes += "WHEN 1 = 1 THEN LC.CLASSIFICACAO\n";
            }

            // Runs the item list again for the main loop. The first result set was only used to
            // build ids_processo_item.
            qry = transacao.createStatement().executeQuery(sql2);
            
            // texto is the plain-text board. entrou records whether the heading of the current
            // section was already written, and is reset before each section.
            String texto = "";
            boolean entrou;
            
            while (qry.next()) {
                // Computed once per item and reused to choose the proposal query, to label the
                // item and in the closing fallback.
                boolean isItemFracassado = isItemFracassado(qry.getInt(4));
                String descricao_item = qry.getInt(5) + " - " + qry.getString(2).trim() + (isItemFracassado ?" - Item Fracassado" : "");
               
                // A blank line separates items; the first item has none before it.
                if(!texto.isEmpty())
                    texto += "\n\n";
                
                texto += descricao_item;

         
                // Lowest positive price of the item, leaving out class 10000. MIN is an aggregate,
                // so a row always comes back and the -1 is replaced. If no row qualifies, the null
                // reads as 0, and the preco_minimo > 0 test then keeps every percentage at 0.
                sql = 
                    "select min(vl_unitario) \n" +
                    "from obtanix_cotacao \n" +
                    "where id_processo_item = " + qry.getInt(4) +"\n" +
                    "    and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "    and vl_unitario > 0 \n" +
                    "    and classificacao <> 10000";
                ResultSet qry2 = transacao.createStatement().executeQuery(sql);
                Double preco_minimo = -1d;
                if(qry2.next())
                    preco_minimo = qry2.getDouble(1);
                
                // Closes the Statement as well, since each query here creates a new Statement on
                // the shared connection.
                qry2.getStatement().close();
                qry2.close();
                
                entrou = false;
                
                // Counts cotações that show any activity: a positive price, a class outside 5000
                // and 10000, or a nonzero vencedor. With a count of 0, the else branch lists the
                // proponents instead.
                sql = 
                    "SELECT COALESCE(COUNT(1), 0) \n" +
                    "FROM OBTANIX_COTACAO LC2 \n" +
                    "WHERE LC2.ID_PROCESSO_ITEM = " + qry.getInt(4) + "\n" +
                    "    AND LC2.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "    AND (LC2.VL_UNITARIO > 0 OR LC2.CLASSIFICACAO NOT IN(5000, 10000) OR LC2.VENCEDOR <> 0)";
                
                qry2 = transacao.createStatement().executeQuery(sql);

                // QUANDO O ITEM NAO TEM NENHUMA COTACAO VALIDA OS PROPONENTES SAO LISTADOS COMO SEM PROPOSTA
                if(qry2.next() && qry2.getInt(1) > 0) {
                    // Query for a fracassado item. It takes every cotação of the item in the
                    // current exercicio (class 5000 included). Its CASE tries the collected
                    // branches, then gives 10000 when the proponent has a non-empty credenciamento
                    // motive, else 1. Proponents with no cotação for the item come from the UNION
                    // as class -999 and ORDEM 2. ORDER BY 4 DESC, 2 sorts by that class, then by
                    // price.
                    String sql_item_fracassado =
                        "SELECT F.NOME, LC.VL_UNITARIO, LC.HORA, \n" +
                        "CASE " + classificacoes +
                        "WHEN (SELECT LPR.MOTIVO_DESCLASSIFICACAO \n" +
                        "      FROM OBTANIX_PROPONENTE LPR \n" +
                        "      WHERE LPR.ID_PROCESSO = LC.ID_PROCESSO \n" +
                        "          AND LPR.ID_MODALIDADE = LC.ID_MODALIDADE \n" +
                        "          AND LPR.ID_ORGAO = LC.ID_ORGAO \n" +
                        "          AND LPR.ID_EXERCICIO = LC.ID_EXERCICIO \n" +
                        "          AND LPR.ID_FORNECEDOR = LC.ID_FORNECEDOR) <> '' THEN 10000 \n"+
                        " ELSE 1 END AS CLASSIFICACAO, \n" +
                        "LC.MARCA, 1 AS ORDEM, LC.MOTIVO_DESCLASSIFICACAO_PROP, LC.MOTIVO_DESCLASSIFICACAO, \n" +
                        "F.ID_FORNECEDOR \n" +
                        "FROM OBTANIX_COTACAO LC \n" +
                        "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" +
                        "        AND LC.ID_ORGAO = F.ID_ORGAO \n" +
                        "WHERE LC.ID_PROCESSO_ITEM = " + qry.getInt(4) +
                        "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                        "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "UNION \n" +
                        "SELECT F.NOME, NULL, NULL, -999, NULL, 2 AS ORDEM, \n" +
                        "       NULL AS MOTIVO_DESCLASSIFICACAO_PROP, NULL AS MOTIVO_DESCLASSIFICACAO, F.ID_FORNECEDOR \n" +
                        "FROM OBTANIX_PROPONENTE LP \n" +
                        "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LP.ID_FORNECEDOR \n" +
                        "        AND F.ID_ORGAO = LP.ID_ORGAO \n" +
                        "WHERE LP.ID_PROCESSO = " + Util.quotarStr(Util.desmascarar("####/####", param_vet[2])) + "\n" +
                        "    AND LP.ID_MODALIDADE = " + getIdModalidade() + "\n" +
                        "    AND LP.ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "    AND LP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "    AND LP.ID_FORNECEDOR NOT IN(SELECT LC.ID_FORNECEDOR \n" +
                        "                                FROM OBTANIX_COTACAO LC \n" +
                        "                                WHERE LC.ID_PROCESSO_ITEM = " + qry.getInt(4) + ")\n" +
                        "ORDER BY 4 DESC, 2 \n";

                    // Query for a normal item, made of three branches. Branch one holds cotações
                    // other than class 5000, classified through the collected WHENs and the latest
                    // negotiation row of the item. Branch two holds proponents without a cotação,
                    // as -999. Branch three holds non-winning cotações other than class 10000,
                    // with zero-price class-5000 rows turned into -999. UNION removes rows that
                    // are identical across branches.
                    String sqlq =
                        "select f.nome, lc.vl_unitario, lc.hora, \n" +
                        "CASE " + classificacoes +
                        "         WHEN LPN.status IS NOT NULL \n" +
                        "              AND LPN.status = 3 \n" +
                        "              AND LC.classificacao = 10000 THEN 1 \n" +
                        "         WHEN LC.CLASSIFICACAO = 10000 \n" +
                        "             AND LPN.STATUS IS NULL \n" +
                        "             AND LC.MOTIVO_DESCLASSIFICACAO IS NULL \n" +
                        "             AND LC.MOTIVO_DESCLASSIFICACAO_PROP IS NULL THEN 1 \n" +
                        "         WHEN LC.CLASSIFICACAO <> 10000 THEN 1 \n" +
                        "         ELSE LC.CLASSIFICACAO END AS CLASSIFICACAO, \n" +
                        "lc.marca, 1 as ORDEM, LC.MOTIVO_DESCLASSIFICACAO_PROP, LC.MOTIVO_DESCLASSIFICACAO, \n" +
                        "F.ID_FORNECEDOR\n" +
                        "from obtanix_cotacao lc \n" +
                        "    inner join fornecedor f on f.id_fornecedor = lc.id_fornecedor \n" +
                        "        and f.id_orgao = lc.id_orgao \n" +
                        "    LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                        "        AND LPN.ID_ORGAO = F.ID_ORGAO \n" +
                        "        AND LPN.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n" +
                        "        AND LPN.HORA = (SELECT MAX(HORA)\n" +
                        "                           FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n" +
                        "                           WHERE LPN.ID_PROCESSO_ITEM = lc.id_processo_item) \n" +
                        "where lc.id_processo_item = " + qry.getInt(4) + "\n" +
                        "    and lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "    and classificacao <> 5000 \n" +
                        "UNION\n" +
                        "select f.nome, null, null, -999, null, 2 as ORDEM, NULL AS MOTIVO_DESCLASSIFICACAO_PROP, \n" +
                        "       NULL AS MOTIVO_DESCLASSIFICACAO, F.ID_FORNECEDOR \n" +
                        "from obtanix_proponente lp \n" +
                        "    inner join fornecedor f on f.id_fornecedor = lp.id_fornecedor \n" +
                        "        and f.id_orgao = lp.id_orgao \n" +
                        "where lp.id_processo = " + Util.quotarStr(Util.desmascarar("####/####", param_vet[2])) + "\n" +
                        "    and lp.id_modalidade = " + getIdModalidade() + "\n" +
                        "    and lp.id_exercicio = " + Global.exercicio + "\n" +
                        "    and lp.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "    and lp.id_fornecedor not in(select lc.id_fornecedor \n" +
                        "                                from obtanix_cotacao lc \n" +
                        "                                where lc.id_processo_item = " + qry.getInt(4) + ") \n" +
                        "UNION\n" +
                        "SELECT f.nome, \n" +
                        "       case when lc.classificacao = 5000 and lc.vl_unitario = 0 then null else lc.vl_unitario end as vl_unitario,\n" +
                        "       lc.hora,\n" +
                        "       case when lc.classificacao = 5000 and lc.vl_unitario = 0 then -999 else lc.classificacao end as CLASSIFICACAO,\n" +
                        "       '' AS MARCA,\n" +
                        "       3 as ORDEM, \n" +
                        "       LC.MOTIVO_DESCLASSIFICACAO_PROP, \n" +
                        "       LC.MOTIVO_DESCLASSIFICACAO, \n" +
                        "       F.ID_FORNECEDOR \n" +
                        "    FROM obtanix_cotacao lc\n" +
                        "       INNER JOIN fornecedor f ON f.id_fornecedor = lc.id_fornecedor \n" +
                        "                  AND f.id_orgao = lc.id_orgao \n" +
                        "    WHERE lc.id_processo_item = " + qry.getInt(4) + "\n" +
                        "       AND lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "       AND lc.vencedor = 0\n" +
                        "       AND lc.classificacao <> 10000 \n" +
                        fornecedores_inabilitados +
                        "order by 4 desc, 2, 1";

                    // Both queries yield the same nine columns. The loop below reads them by
                    // position, plus ID_FORNECEDOR and the two motive columns by name.
                    qry2 = transacao.createStatement().executeQuery(isItemFracassado ? sql_item_fracassado : sqlq);

                    while(qry2.next()) {
                        if(entrou == false) {
                            texto += "\n  " + Util.Texto.alinharEsquerda("Fase: PROPOSTAS", 20);
                            entrou = true;
                        }

                        // One bean per result row. Whether it reaches lista_lances depends on the
                        // branch below.
                        Lances lance = new Lances();
                        lance.setEmpresa(qry2.getString(1));
                        lance.setVl_unitario(qry2.getDouble(2));
                        lance.setHora(Util.parseSqlToBrTime(qry2.getTime(3)));
                        lance.setRodada("");
                        lance.setDescricao_item(descricao_item);
                        lance.setFase("Fase: PROPOSTAS");

                        String linha = "";
                        // -999 marks a row with no cotação. Its value, percentage and time columns
                        // are left blank, and it is listed as "Desclassificado" when the supplier
                        // has a credenciamento motive, else "Sem proposta".
                        if(qry2.getObject(4) != null && qry2.getInt(4) == -999) {
                            linha += Util.Texto.alinharDireita("", 10) + " ";
                            linha += Util.Texto.alinharDireita("", 6) + " ";
                            linha += Util.Texto.alinharEsquerda("", 12);
                            String status = isFornecedorDesclassificadoCredenciamento(qry2.getInt("ID_FORNECEDOR")) ? "Desclassificado" : "Sem proposta";
                            lance.setSituacao(status);
                            lance.setPorcentagem(0d);
                            lista_lances.add(lance);
                            linha += Util.Texto.alinharEsquerda(status, 20) + "\n";
                        } else {
                            double vl_unitario = qry2.getDouble(2);
                            String hora = Util.parseSqlToBrTime(qry2.getTime(3));
                            // The gap to the item's lowest price as a fraction. Example: 110
                            // against a minimum of 100 gives 110 / 100 - 1 = 0.10. It is 0 when
                            // either value is not positive.
                            lance.setPorcentagem(qry2.getDouble(2) > 0 && preco_minimo > 0 ? qry2.getDouble(2) / preco_minimo - 1 : 0d);

                            // A row is kept as non-desclassified only if all three hold: the
                            // supplier has no credenciamento motive; its class is not 10000 or
                            // both motive columns are null or empty; and the item is not
                            // fracassado or both motives are null or empty.
                            if(!isFornecedorDesclassificadoCredenciamento(qry2.getInt("ID_FORNECEDOR"))
                                    && (10000 != qry2.getInt(4)
                                        || (qry2.getString("MOTIVO_DESCLASSIFICACAO") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO")))
                                        && (qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP"))))
                                    && (!isItemFracassado
                                        || (qry2.getString("MOTIVO_DESCLASSIFICACAO") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO")))
                                        && (qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP"))))) {
                                // && binds tighter than ||. So this reads as "class 10000 with an
                                // empty-string MOTIVO_DESCLASSIFICACAO_PROP" or "class 9900", and
                                // both cases give "Inabilitado".
                                if(10000 == qry2.getInt(4) && "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP")) || 9900 == qry2.getInt(4)) {
                                    lance.setSituacao("Inabilitado");
                                } else if(vl_unitario <= 0 && (qry2.getString(5) == null || qry2.getString(5).isEmpty())) {
                                    lance.setSituacao("Sem Proposta");
                                } else if(qry2.getInt(4) == 7000) {
                                    lance.setSituacao("Não Classif. Cota Reservada");
                                } else if(qry2.getInt(4) == 5000) {
                                    lance.setSituacao("Não selecionado");
                                } else {
                                    lance.setSituacao("Classificado");
                                }
                            } else {
                                // Desclassified rows keep their price but their percentage is
                                // reset, so they show 0%.
                                lance.setSituacao("Desclassificado");
                                lance.setPorcentagem(0d);
                            }

                            // The 0.00005 offset raises the value by half a unit of the fourth
                            // decimal before truncarValor to 4 places. The dot is then swapped for
                            // a comma.
                            linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(vl_unitario + 0.00005, 4)).replace(".", ","), 12) + " ";
                            // Unlike the round lines, this column shows the fraction times 100.
                            // Example: 0.10 is printed as a 10 percent value.
                            linha += Util.Texto.alinharDireita(new DecimalFormat("##,####0.0000").format(lance.getPorcentagem() * 100), 8) + "% ";
                            linha += Util.Texto.alinharEsquerda(hora, 9);
                            linha += Util.Texto.alinharEsquerda(lance.getSituacao(), 15) + "\n";

                            // Rows repeated by the UNION branches with the same visible fields are
                            // added only once; the text line is still written.
                            if(listaJaContemLance(lista_lances, lance) == false)
                                lista_lances.add(lance);
                        }

                        texto += linha;
                    }
                }  else {
                    // The else branch of the count check: each row of the constructor's proponents
                    // query becomes a "Sem proposta" entry for the item.
                    ResultSet rsFracassado = transacao.createStatement().executeQuery(sqlFracassado);
                    
                    while(rsFracassado.next()) {
                        if(entrou == false) {
                            texto += "\n  " + Util.Texto.alinharEsquerda("Fase: PROPOSTAS", 20);
                            entrou = true;
                        }
                    
                        Lances lance = new Lances();
                        lance.setEmpresa(rsFracassado.getString(1));
                        lance.setSituacao("Sem proposta");
                        lance.setFase("Fase: PROPOSTAS");
                        lance.setDescricao_item(descricao_item);
                        // This bean has no rodada, and a stored entry with a null rodada never
                        // matches in listaJaContemLance. So each row here is added.
                        if(listaJaContemLance(lista_lances, lance) == false )
                            lista_lances.add(lance); 
                        
                        String linha = "";
                        linha += "    " +  Util.Texto.alinharEsquerda(lance.getEmpresa(), 45);
                        linha += Util.Texto.alinharDireita("", 10) + " ";
                        linha += Util.Texto.alinharDireita("" , 6) + "  ";
                        linha += Util.Texto.alinharEsquerda("", 9);
                        linha += Util.Texto.alinharEsquerda(lance.getSituacao(), 20)+ "\n";

                        texto += linha;
                    }
                    rsFracassado.getStatement().close();
                    rsFracassado.close();
                }
                // Closes whichever result set qry2 holds at this point: the proposal rows, or the
                // count query when the else branch ran.
                qry2.getStatement().close();
                qry2.close();
                
                // Lances of the item, by round, then highest value first. Rows with status 300 and
                // 400 are left out here and read only by the preference-right queries.
                sql2 = "select f.nome, lpl.valor_unitario, lpl.hora, lpl.rodada, lpl.status \n" +
                        "from fornecedor f \n" +
                        "inner join obtanix_pregao_lance lpl on lpl.id_fornecedor = f.id_fornecedor \n" +
                        "    and lpl.id_orgao = f.id_orgao \n" +
                        "where lpl.id_processo_item = " + qry.getInt(4) + "\n" +
                        "    and lpl.id_orgao=" + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "    and lpl.status not in(300, 400) \n" +
                        "order by lpl.rodada ASC, lpl.valor_unitario DESC, lpl.id_pregao_lance ASC";

                qry2 = transacao.createStatement().executeQuery(sql2);
                // These per-item values keep the last lance read, which the fracassado fallback at
                // the end of the item reuses. empresa stays "" when no row comes.
                int numero_lances = -1;
                double vl_unitario = 0;
                int rodada_atual = -1;
                int lance_atual = 1;
                double porcentagem = 0; 
                String empresa = ""; 
                String hora = "";
                entrou = false;
                
                while(qry2.next()) {
                    // Only the round of the first row gets a heading in the text. Later rounds
                    // appear only through the bean's fase and rodada.
                    if(entrou == false) {
                        texto += "\n  " + Util.Texto.alinharEsquerda(qry2.getInt(4) + "º Rodada", 20);
                        entrou = true;
                    }
                    // On each new round, the minimum price and lance count of that round are read
                    // again and lance_atual restarts at 1. Later percentages are therefore
                    // measured against the round's own minimum.
                    if(rodada_atual != qry2.getInt(4)) {
                        sql2 = "select min(valor_unitario), count(id_pregao_lance) \n"+
                               "from obtanix_pregao_lance \n"+
                               "where id_processo_item = " + qry.getInt(4) +"\n"+
                               " and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"+
                               " and rodada = " + qry2.getInt(4);
                        ResultSet qry3 = transacao.createStatement().executeQuery(sql2);
                        if(qry3.next()) {
                            preco_minimo = qry3.getDouble(1);
                            numero_lances = qry3.getInt(2);
                            lance_atual = 1;
                        }
                        qry3.getStatement().close();
                        qry3.close();
                        rodada_atual = qry2.getInt(4);
                    }
                    
                    empresa = qry2.getString(1);
                    vl_unitario =  qry2.getDouble(2);
                    // Example: a round minimum of 50 and a lance of 55 give 55 / 50 - 1 = 0.10.
                    porcentagem = (qry2.getDouble(2) > 0 && preco_minimo > 0 ? qry2.getDouble(2) / preco_minimo - 1 : 0);
                    hora = Util.parseSqlToBrTime(qry2.getTime(3));

                    Lances lance = new Lances();

                    lance.setEmpresa(empresa);
                    lance.setVl_unitario(vl_unitario);
                    lance.setHora(hora);
                    lance.setPorcentagem(porcentagem);
                    lance.setRodada(qry2.getInt(4)+"º Rodada");
                    // Status 0 means "Declinou", except for the row whose position equals the
                    // round count. Example: a round with 3 lances marks rows 1 and 2 when their
                    // status is 0, and row 3 gets "".
                    lance.setSituacao(qry2.getInt(5) == 0 && !(lance_atual == numero_lances) ? "Declinou" : "");
                    lance.setDescricao_item(descricao_item);
                    lance.setFase("Fase: " + qry2.getInt(4)  + "ª Rodada de Lances");
                               
                    lista_lances.add(lance);

                    lance_atual++;
                    String linha = "";
                    linha += "    " + Util.Texto.alinharEsquerda(lance.getEmpresa(), 45);
                    linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 10) + " ";
                    // Here the fraction is printed directly with two decimals, so 0.10 shows as
                    // "0,10".
                    linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(lance.getPorcentagem() + 0.005, 2)).replace(".", ","), 6) + "% ";
                    linha += Util.Texto.alinharEsquerda(lance.getHora(), 9);
                    linha += Util.Texto.alinharEsquerda(lance.getSituacao(), 20) + "\n";
                    texto += linha;
                }
                qry2.getStatement().close();
                qry2.close();

                // Reset per item. Because qry.getInt(4) does not change inside the loop,
                // isIdDiferente is true only for the first negotiation row of the item.
                int id_processo_item_anterior = 0;
                
                // Negotiation rows of the item with status 3 or 2, by time. EPP_ME comes from the
                // proponent through the item's process and is null when no proponent row joins.
                sql2 = "select f.nome, lpn.valor_unitario, lpn.hora, lpn.status, \n"+
                        "    lpn.direito_preferencia, f.id_fornecedor, p.epp_me \n"+
                        "from fornecedor f \n"+
                        "    inner join obtanix_pregao_negociacao lpn on lpn.id_fornecedor = f.id_fornecedor \n"+
                        "        and lpn.id_orgao = f.id_orgao \n"+
                        "        and lpn.status in(3, 2) \n"+
                        "    left join obtanix_processo_item lpi on lpi.id_processo_item = lpn.id_processo_item \n"+
                        "    left join obtanix_proponente p on p.id_processo = lpi.id_processo \n"+
                        "        and p.id_modalidade = lpi.id_modalidade and p.id_orgao = lpi.id_orgao \n"+
                        "        and p.id_exercicio = lpi.id_exercicio and p.id_fornecedor = f.id_fornecedor \n"+
                        "where lpn.id_processo_item = " + qry.getInt(4) + "\n"+
                        "    and lpn.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "order by 3";
                qry2 = transacao.createStatement().executeQuery(sql2);
                entrou = false;
                
                while(qry2.next()) {
                    boolean isDireitoPreferencia = false;
                    boolean isIdDiferente = id_processo_item_anterior != qry.getInt(4);
                    boolean adicionarVencedorDireitoPreferencia = true;
                    Lances lance = new Lances();
                    
                    // The first row, when it is a status-3 offer with preference right "S", goes
                    // straight to the preference phase. Otherwise the first row checks whether the
                    // item had a preference right at all, and every later row falls to "Fase:
                    // Negociação".
                    if(!(qry2.getInt(4) == 3 && qry2.getString(5) != null && qry2.getString(5).equals("S"))
                            || id_processo_item_anterior == qry.getInt(4)) {
                        if(isDireitoPreferencia(qry.getInt(4)) == true && isIdDiferente) {
                            isDireitoPreferencia = true;
                            lance.setFase("Fase: Direito Preferência");
                        } else if(teveFaseDireitoPreferencia(qry.getInt(4)) == true && isIdDiferente) {
                            adicionarVencedorDireitoPreferencia = false;
                            lance.setFase("Fase: Direito Preferência");
                        } else {
                            lance.setFase("Fase: Negociação");
                        }
                    } else {
                        lance.setFase("Fase: Direito Preferência");
                    }
                    id_processo_item_anterior = qry.getInt(4);
                    
                    lance.setEmpresa(qry2.getString(1));
                    lance.setVl_unitario(qry2.getDouble(2));
                    lance.setHora(Util.parseSqlToBrTime(qry2.getTime(3)));
                    lance.setPorcentagem(0d);
                    lance.setDescricao_item(descricao_item);
                    lance.setRodada("");

                    empresa = lance.getEmpresa();
                    vl_unitario = lance.getVl_unitario();
                    hora = lance.getHora();
                    porcentagem = lance.getPorcentagem();

                    // Negotiation status 1, 2 and 3 map to these labels. Any other status leaves
                    // situacao null.
                    if(qry2.getInt(4) == 1) {
                        lance.setSituacao("Preço Inaceitável");
                    } else if(qry2.getInt(4) == 2) {
                        lance.setSituacao("Inabilitado");
                    } else if(qry2.getInt(4) == 3) {
                        lance.setSituacao("Melhor Oferta");
                    }
                    // getInt on a null EPP_ME returns 0. A status-3 row in a preference item is
                    // shown only when the proponent has EPP_ME 1.
                    if(qry2.getInt(4) != 3 || !isDireitoPreferencia || qry2.getInt("EPP_ME") == 1) {
                        if(lance.getFase().equals("Fase: Direito Preferência")) {
                            texto += "\n  " + Util.Texto.alinharEsquerda("Fase: Direito Preferência", 50);

                            // Suppliers with a status-300 lance on the item are the ones listed as
                            // declining the preference right.
                            List<String> ids = new ArrayList<>();

                            sql = "SELECT F.ID_FORNECEDOR " +
                                    "\tFROM OBTANIX_PREGAO_LANCE LPL\n" +
                                    "\t\tINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LPL.ID_FORNECEDOR\n" +
                                    "\t\t\tAND LPL.ID_ORGAO = F.ID_ORGAO\n" +
                                    "\tWHERE LPL.ID_PROCESSO_ITEM = " + qry.getInt(4) + "\n" +
                                    "    AND LPL.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                                    "    AND LPL.STATUS = 300";

                            ResultSet rs_fornecedores_direito = transacao.createStatement().executeQuery(sql);

                            while(rs_fornecedores_direito.next())
                                ids.add(rs_fornecedores_direito.getString("ID_FORNECEDOR"));
                            rs_fornecedores_direito.close();
                            
                            if(!ids.isEmpty()) {
                                // For each such supplier, its latest lance on the item other than
                                // status 300, ordered by time. Each is listed as "Declinou" with
                                // 0%.
                                sql = "SELECT F.NOME, LPL.VALOR_UNITARIO, LPL.HORA \n" +
                                        "FROM OBTANIX_PREGAO_LANCE LPL \n" +
                                        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LPL.ID_FORNECEDOR \n" +
                                        "    AND F.ID_ORGAO = LPL.ID_ORGAO \n" +
                                        "WHERE LPL.ID_PROCESSO_ITEM = " + qry.getInt(4) + "\n" +
                                        "    AND LPL.ID_FORNECEDOR IN("+ Util.colocarVirgula(ids) +")\n" +
                                        "AND LPL.HORA = (SELECT MAX(HORA)\n" +
                                        "\t                FROM OBTANIX_PREGAO_LANCE\n" +
                                        "\t                WHERE ID_FORNECEDOR = LPL.ID_FORNECEDOR\n" +
                                        "\t                AND ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM\n" +
                                        "\t                AND STATUS <> 300) \n" +
                                        "ORDER BY LPL.HORA";
                                ResultSet rs_fase_direito = transacao.createStatement().executeQuery(sql);

                                while(rs_fase_direito.next()) {
                                    Lances lance_dp = new Lances();

                                    lance_dp.setEmpresa(rs_fase_direito.getString("NOME"));
                                    lance_dp.setVl_unitario(rs_fase_direito.getDouble("VALOR_UNITARIO"));
                                    lance_dp.setHora(Util.parseSqlToBrTime(rs_fase_direito.getTime("HORA")));
                                    lance_dp.setPorcentagem(0d);
                                    lance_dp.setDescricao_item(descricao_item);
                                    lance_dp.setRodada("");
                                    lance_dp.setSituacao("Declinou");
                                    lance_dp.setFase("Fase: Direito Preferência");

                                    lista_lances.add(lance_dp);

                                    String linha = "";
                                    linha += Util.Texto.alinharEsquerda(rs_fase_direito.getString(1), 35);
                                    linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(rs_fase_direito.getDouble(2) + 0.00005, 4)).replace(".", ","), 12)+ " ";
                                    // No real percentage exists in this phase, so a fixed zero is
                                    // formatted with the same rounding offset as elsewhere.
                                    linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(0.005, 2)).replace(".", ","), 6) + "% ";
                                    linha += Util.Texto.alinharEsquerda(Util.parseSqlToBrTime(rs_fase_direito.getTime(3)), 9);
                                    linha += Util.Texto.alinharEsquerda("Declinou", 17);

                                    texto += "\n" + linha;
                                }
                                rs_fase_direito.close();
                            }
                            
                            if(adicionarVencedorDireitoPreferencia) {
                                Lances vencedor_preferencia = new Lances();
                                vencedor_preferencia.setEmpresa(lance.getEmpresa());
                                // The winning preference-right value is the first status-400 lance
                                // of the item, or 0.0 when none exists.
                                vencedor_preferencia.setVl_unitario(getVlUnitarioDireitoPreferencia(qry.getInt(4)));
                                vencedor_preferencia.setHora(lance.getHora());
                                vencedor_preferencia.setPorcentagem(0d);
                                vencedor_preferencia.setDescricao_item(lance.getDescricao_item());
                                vencedor_preferencia.setRodada("");
                                vencedor_preferencia.setSituacao("");
                                vencedor_preferencia.setFase(lance.getFase());

                                lista_lances.add(vencedor_preferencia);

                                String linha = "";
                                linha += Util.Texto.alinharEsquerda(qry2.getString(1), 35);
                                linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(getVlUnitarioDireitoPreferencia(qry.getInt(4)) + 0.00005, 4)).replace(".", ","), 12)+ " ";
                                linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(0.005, 2)).replace(".", ","), 6) + "% ";
                                linha += Util.Texto.alinharEsquerda(Util.parseSqlToBrTime(qry2.getTime(3)), 9);
                                linha += Util.Texto.alinharEsquerda("", 17);

                                texto += "\n" + linha;
                            }

                            // After the preference block is written, the current row itself
                            // belongs to the negotiation. The heading below and the bean added
                            // later use "Fase: Negociação".
                            lance.setFase("Fase: Negociação");
                        }                        
                        
                        if(entrou == false) {
                            texto += "\n  " + Util.Texto.alinharEsquerda(lance.getFase(), 20);
                            entrou = true;
                        }
                        // For a fracassado item, the last character of the text is dropped, the
                        // text is trimmed and " - Item Fracassado" is appended, unless the text
                        // already ends in "Classificado". This is tested on each row that reaches
                        // this point.
                        if(isItemFracassado && !texto.trim().endsWith("Classificado")) {
                            texto = texto.substring(0, texto.length()-1).trim() + " - Item Fracassado\n";
                        }

                        if(qry2.getInt(4) != 0) {
                            String linha = "";
                            
                            linha += "    " + Util.Texto.alinharEsquerda(lance.getEmpresa(), 45);
                            linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 10) + " ";
                            linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(lance.getPorcentagem() + 0.005, 2)).replace(".", ","), 6) + "% ";
                            linha += Util.Texto.alinharEsquerda(lance.getHora(), 9);
                            linha += Util.Texto.alinharEsquerda(lance.getSituacao(), 20);
                            texto += "\n" + linha;
                            
                            // Added without the duplicate check, unlike the proposal rows.
                            lista_lances.add(lance);
                        }
                    }
                }
                // ITEM FRACASSADO SEM REGISTRO NA NEGOCIACAO: O ULTIMO LANCE E LISTADO COMO ITEM FRACASSADO
                if(isItemFracassado && !entrou) {
                    if(itemFracassouNaNegociacao(qry.getInt(4)) && !empresa.trim().isEmpty()) {
                        Lances l = new Lances();
                        l.setEmpresa(empresa);
                        l.setDescricao_item(descricao_item);
                        l.setVl_unitario(vl_unitario);
                        l.setPorcentagem(porcentagem);
                        l.setFase("Fase: Negociação");
                        l.setHora(hora);
                        l.setSituacao("Item fracassado");

                        lista_lances.add(l);

                        texto += "\n\n  " + Util.Texto.alinharEsquerda("Fase: Negociação", 50);

                        String linha = "";
                        linha += Util.Texto.alinharEsquerda(empresa, 35);
                        linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(vl_unitario + 0.00005, 4)).replace(".", ","), 12) + " ";
                        linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(porcentagem + 0.005, 2)).replace(".", ","), 6) + "% ";
                        linha += Util.Texto.alinharEsquerda(hora, 9);
                        linha += Util.Texto.alinharEsquerda(" - Item fracassado", 17);
                        texto += "\n" + linha;
                    }
                }
                qry2.getStatement().close();
                qry2.close();
            }

            // The text copy goes to quadro_lances.txt in the working directory with CRLF line
            // ends. Any failure here is ignored and the list is still returned.
            try {
                PrintStream ps = new PrintStream(new FileOutputStream("quadro_lances.txt"));
                ps.print(texto.replace("\n", "\r\n"));
                ps.flush();
                ps.close();
            } catch(Exception ex) { }
            return lista_lances;
        } catch (SQLException ex) {
            progress.dispose();
            Util.erro("Falha ao gerar relatório", ex);
        }

        return null;
    }

    /**
     * Two entries match when empresa, value, percentage, rodada, descricao_item, fase and situacao
     * are all equal; hora is not compared. A stored entry with a null empresa, rodada,
     * descricao_item, fase or situacao never matches.
     */
    private boolean listaJaContemLance(List<Lances> listaLances, Lances item) {
        for(Lances lance : listaLances) {
            if(lance.getEmpresa() != null && lance.getEmpresa().equals(item.getEmpresa())
                    && Objects.equals(lance.getVl_unitario(), item.getVl_unitario())
                    && Objects.equals(lance.getPorcentagem(), item.getPorcentagem())
                    && lance.getRodada() != null && lance.getRodada().equals(item.getRodada())
                    && lance.getDescricao_item() != null && lance.getDescricao_item().equals(item.getDescricao_item())
                    && lance.getFase() != null && lance.getFase().equals(item.getFase())
                    && lance.getSituacao() != null && lance.getSituacao().equals(item.getSituacao())
                    && lance.getDescricao_item() != null && lance.getDescricao_item().equals(item.getDescricao_item())) {

                return true;
            }
        }
        return false;
    }
    /**
     * Runs the whole report. It reads the orgão header and the proponents list, builds the lances
     * list, fills the Jasper file at the resource path in relatorio, then opens a viewer or
     * prints. Any exception disposes the progress dialog and shows an error.
     */
    public void exibirRelatorio() {
        try {
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Needs a CONTABIL_ORGAO row for the current orgão; the columns are read without
            // checking next().
            qry.next();
            String orgao = qry.getString(1);
            byte[] brasao_bytes = qry.getBytes(2);
            String estado = qry.getString(4);
            // With no stored image, logo is passed as the image of an empty ImageIcon.
            if (brasao_bytes != null)
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("presidente", param_vet[3]);
            parametros.put("membro1", param_vet[4]);
            parametros.put("membro2", param_vet[5]);
            parametros.put("membro3", param_vet[6]);
            // Null hora and data become "" for the report; the other positions are passed as they
            // are.
            parametros.put("hr_julgamento", param_vet[7] != null ? param_vet[7] : "");
            parametros.put("dt_julgamento", param_vet[8] != null ? param_vet[8] : "");
            parametros.put("obs_descricao", param_vet[9]);
            parametros.put("obs_habilitacao", param_vet[10]);
            
            // Must be empty or a number readable by Double.parseDouble. When empty, vl_estimado is
            // not put into the map at all.
            if(!param_vet[13].isEmpty())
                parametros.put("vl_estimado", Double.parseDouble(param_vet[13]));
            parametros.put("obtanix_sala", Global.configuracao[6]);

            List lista_prop = new ArrayList();
            // this.sql is named explicitly because the local sql above hides the field. It must
            // run before getRelatorio, which overwrites the field.
            qry = transacao.createStatement().executeQuery(this.sql);
            while (qry.next()) {
                Proponente prop = new Proponente();
                prop.setProponentes(qry.getString(1));
                prop.setRepresentantes(qry.getString(2));
                lista_prop.add(prop);
            }
            qry.getStatement().close();
            qry.close();
            
            JRBeanCollectionDataSource bcd1 = new JRBeanCollectionDataSource(lista_prop);
            parametros.put("lista_prop2", bcd1);
            
            List lista = getRelatorio();
        
            // Backs both the lista_lances parameter and, through a clone, the report's main data
            // source. Each of them walks the same list with its own cursor.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            
            parametros.put("lista_lances", ds);
            
            //Abre o relatório indicando a origem dos dados
            InputStream input = getClass().getResourceAsStream(relatorio);
            JasperPrint impressao = null;
            
            impressao = JasperFillManager.fillReport(input, parametros, ds.cloneDataSource());
            progress.setVisible(false);
            // The viewer is built with false as its second argument. printReport with false prints
            // without showing a print dialog.
            if(visualizar) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else
                JasperPrintManager.printReport(impressao, false);
        } catch (Exception ex) {
            progress.dispose();
            Util.erro("Falha ao gerar relatório", ex);
        }
    }

    /**
     * True when the item has a fracassado record that was not reversed for this process. Otherwise
     * it is true only when every cotação of the item has a class of at least 5000. No cotações, or
     * a failure in the second query, also give true.
     */
    private boolean isItemFracassado(int idProcessoItem) {
        String sql = "SELECT 1 \n" +
                "FROM OBTANIX_COTACAO_FRACASSADO \n" +
                "WHERE ID_PROCESSO_ITEM = " + idProcessoItem + "\n" +
                " AND ID_PROCESSO = " + Util.quotarStr(Util.desmascarar("####/####", param_vet[2])) + "\n" +
                " AND ESTORNADO = 'N'";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            if(rs.next()) {
                return true;
            }
            rs.close();
        } catch(Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }
        
        // Fallback check over the classes stored for the item. It runs when the first query finds
        // nothing or fails.
        sql = "SELECT DISTINCT ID_PROCESSO_ITEM, CLASSIFICACAO \n" +
                "FROM OBTANIX_COTACAO \n"+
                "WHERE ID_PROCESSO_ITEM =" + idProcessoItem + "\n" +
                " AND ID_ORGAO= " +  Util.quotarStr(Global.Orgao.id);
        
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
    
            while(rs.next()) {
                // The two tests together accept any class of 5000 or more. Example: classes {5000,
                // 10000} give true, and {1, 10000} return false at the first row below 5000.
                if(rs.getInt("CLASSIFICACAO") == 5000 || rs.getInt("CLASSIFICACAO") >= 5000)
                    continue;
                else
                    return false;
            }
            rs.close();  
        } catch(Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * True when any status 2 or 3 negotiation row of the item has DIREITO_PREFERENCIA "S". It is
     * false when there is none or the query fails.
     */
    private boolean isDireitoPreferencia(int idProcessoItem) {
        String sql = "SELECT F.ID_FORNECEDOR, F.NOME, LPN.VALOR_UNITARIO, LPN.DIREITO_PREFERENCIA, \n" +
                "LPN.HORA \n" +
                "FROM FORNECEDOR F \n"+
                "    INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"+
                "        AND LPN.ID_ORGAO = F.ID_ORGAO \n"+
                "        AND LPN.STATUS IN(3, 2) \n"+
                "WHERE LPN.ID_PROCESSO_ITEM = " + idProcessoItem + "\n"+
                "    AND LPN.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"+
                "ORDER BY LPN.HORA";
        
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            
            while(rs.next()) {
                if(rs.getString("DIREITO_PREFERENCIA") != null && rs.getString("DIREITO_PREFERENCIA").equals("S")) {
                    return true;
                }
            }
            
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar direito de preferência");
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True when the proponent's MOTIVO_DESCLASSIFICACAO for this process and modality holds
     * non-blank text. A missing row, null or whitespace gives false.
     */
    private boolean isFornecedorDesclassificadoCredenciamento(int id_fornecedor) {
        String sql = "SELECT MOTIVO_DESCLASSIFICACAO \n"+
                     "FROM OBTANIX_PROPONENTE \n" +
                     "WHERE ID_PROCESSO = " + Util.quotarStr(Util.desmascarar("####/####", param_vet[2])) + "\n" +
                     "    AND ID_MODALIDADE = " + getIdModalidade() + "\n" +
                     "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                     "    AND ID_FORNECEDOR = " + id_fornecedor;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if(qry.next())
            return qry.getString("MOTIVO_DESCLASSIFICACAO") != null && !qry.getString("MOTIVO_DESCLASSIFICACAO").trim().isEmpty();

        return  false;
    }

    /**
     * Round-trips through Long to normalise the text. Example: " 007 " becomes "7". Text that is
     * not numeric throws NumberFormatException.
     */
    private String getIdModalidade() {
        return String.valueOf(Long.parseLong(param_vet[12].trim()));
    }

    public class Tabela {
       private String campo1; public String getCampo1(){return campo1;} public void setCampo1(String campo1){this.campo1 = campo1;} 
    }

    /**
     * Row bean for the lances list. JRBeanCollectionDataSource reads it through the getters. The
     * Double fields are boxed, so value and percentage stay null on rows that never set them, such
     * as the "Sem proposta" entries built from sqlFracassado.
     */
    public class Lances {
        private String empresa; public String getEmpresa(){return empresa;} public void setEmpresa(String empresa){this.empresa = empresa;}
        private Double vl_unitario; public Double getVl_unitario(){return vl_unitario;} public void setVl_unitario(Double vl_unitario){this.vl_unitario = vl_unitario;}
        private String hora; public String getHora(){return hora;} public void setHora(String hora){this.hora = hora;}
        private Double porcentagem; public Double getPorcentagem(){return porcentagem;} public void setPorcentagem(Double porcentagem){this.porcentagem = porcentagem;}
        private String situacao; public String getSituacao() {return situacao;} public void setSituacao(String situacao){this.situacao = situacao;}
        private String fase; public String getFase() {return fase;} public void setFase(String fase){this.fase = fase;}
        private String descricao_item; public String getDescricao_item() {return descricao_item;} public void setDescricao_item(String descricao_item){this.descricao_item = descricao_item;}
        private String rodada; public String getRodada() {return rodada;} public void setRodada(String rodada){this.rodada = rodada;}

        public Lances() {

        }
        /**
         * Field-by-field copy; both beans then refer to the same String and Double objects.
         */
        public Lances(Lances l) {
            this.empresa = l.getEmpresa();
            this.vl_unitario = l.getVl_unitario();
            this.hora = l.getHora();
            this.porcentagem = l.getPorcentagem();
            this.situacao = l.getSituacao();
            this.fase = l.getFase();
            this.descricao_item = l.getDescricao_item();
            this.rodada = l.getRodada();
        }
    }

    /**
     * Bean for the proponents sub-list, filled from columns 1 and 2 of the proponents query.
     */
    public class Proponente {
        private String proponentes; public String getProponentes() {return proponentes;} public void setProponentes(String proponentes) {this.proponentes = proponentes;}
        private String representantes; public String getRepresentantes() {return representantes;} public void setRepresentantes(String representantes) {this.representantes = representantes;}
    }

    public class LancesVencedor {
        private String rodada; public String getRodada() { return rodada; } public void setRodada(String rodada) { this.rodada = rodada; }
        private String fornecedor; public String getFornecedor() { return fornecedor; } public void setFornecedor(String fornecedor) { this.fornecedor = fornecedor; }
        private Double vl_unitario; public Double getVl_unitario() { return vl_unitario; } public void setVl_unitario(Double vl_unitario) { this.vl_unitario = vl_unitario; }
        private String vencedor; public String getVencedor() { return vencedor; } public void setVencedor(String vencedor) { this.vencedor = vencedor; }
    }
    
    /**
     * True when the item has any lance with status 300, the status the preference-right block
     * lists as declining.
     */
    private boolean teveFaseDireitoPreferencia(int id_processo_item) {
        String sql = "SELECT 1 \n" +
                "FROM OBTANIX_PREGAO_LANCE \n" +
                "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n" +
                "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "    AND STATUS = 300";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
                
        return qry.next();
    }

    /**
     * True only when the item row exists, PREGAO_STATUS is 1 and PREGAO_NEGOCIADO is "N".
     */
    private boolean itemFracassouNaNegociacao(int id_processo_item) {
        String sql = "SELECT PREGAO_STATUS, PREGAO_NEGOCIADO \n" +
                "FROM OBTANIX_PROCESSO_ITEM \n" +
                "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n" +
                "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "    AND ID_EXERCICIO = " + Global.exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if(qry.next()) {
            if(qry.getInt("PREGAO_STATUS") == 1 && qry.getString("PREGAO_NEGOCIADO").equals("N")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the first status-400 lance of the item with no orgão filter, and returns 0.0 when
     * there is none.
     */
    private double getVlUnitarioDireitoPreferencia(int id_processo_item) {
        String sql = "SELECT VALOR_UNITARIO \n" +
                        "FROM OBTANIX_PREGAO_LANCE \n" +
                        "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n" +
                        " AND STATUS = 400";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if(qry.next())
            return qry.getDouble("VALOR_UNITARIO");

        return 0.0;
    }
}
