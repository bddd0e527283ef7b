/*
 * Builds the parameter map for a Jasper report of bidding minutes: an organisation header, the
 * proponent list, a per-item board of proposals, bid rounds and negotiations, a ranking per item,
 * winner tables, and an RTF template converted to HTML whose placeholders are filled with those
 * texts. parametrosRelatorio drives everything and calls retornaQuadroLances first, because that
 * call fills the item id and description lists the ranking loop walks. Helper methods each run one
 * or two queries scoped to Global.Orgao.id and, where needed, the process id in param_vet[17]. The
 * data source holds a single dummy row, so all printed content travels as parameters.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;
import eddydata.rtf.RTFEditorKit;

import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

public class RptAtaPregao extends ModeloAbstratoRelatorio {

    /**
     * Proponent query supplied by the caller; the proponent loop reads column 1 as the supplier
     * name and column 2 as the representative. A local variable of the same name in
     * parametrosRelatorio shadows it, which is why that method reads it as this.sql.
     */
    private String sql = "";
    /**
     * Optional query for the results subreport. It stays empty with the six-argument constructor,
     * and the empty value makes parametrosRelatorio skip it. Its rows must expose rodada,
     * material_nome, fornecedor_nome and valor_unitario.
     */
    private String sql3 = "";
    /**
     * Positional values from the caller, read by fixed index: 0 process, 1 modality, 2 process
     * number, 3 president, 4 to 6 and 11 to 12 members, 7 time and 8 date of judgement, 9, 10, 13
     * and 16 observation texts, 17 the process id used in SQL filters, 18 an estimated value. The
     * array needs at least 19 entries, and entry 18 must not be null because isEmpty is called on
     * it.
     */
    private final String[] param_vet;
    private final Acesso acesso;
    /**
     * Starts as the proponent query but serves only as scratch text: retornaQuadroLances
     * overwrites it with the minimum-price, count and proposal queries for each item.
     */
    private String sqlq = "";
    /**
     * Holds the item-list query on entry. retornaQuadroLances runs it twice (ids, then the item
     * loop) and then reuses the field for per-item round, round-summary and negotiation queries,
     * so the caller's value is only available before that method first runs. Item rows are read as
     * column 4 the item id, column 2 its text and column 5 the number shown before it.
     */
    private String sql2q = "";
    /**
     * Same proponent query as sql; retornaQuadroLances runs it to print every proponent as "Sem
     * proposta" for an item whose quote table has nothing meaningful.
     */
    private String sqlFracassadoq = "";
    /**
     * Modality id. The value 7 selects the union ranking query in getSqlClassificacoes and is
     * required for the "Não selecionado" label; the id also filters several proponent and template
     * queries.
     */
    private final int id_modalidade;

    /**
     * Returns the ranking query for one item. Every branch yields the same twelve columns, read by
     * position in parametrosRelatorio: 1 name, 2 unit value, 3 brand, 4 preference flag, 5 a 1/0
     * winner flag, 6 classification, 7 brand again, 8 supplier id, 9 material id, 10 item
     * description, 11 order group, 12 EPP_ME. Keeping that shared layout is what lets the three
     * modality-7 parts be joined with UNION.
     */
    private String getSqlClassificacoes(int id_processo_item) {

        // Ranking for every modality other than 7, taken straight from the quotes: column 5 is 1
        // only when VENCEDOR is 2, the preference column is always NULL, and rows come sorted by
        // unit value ascending.
        String sqlDemaisModalidades = "SELECT F.NOME, C.VL_UNITARIO  AS VALOR_UNITARIO, \n"
                + "                           C.MARCA, NULL AS DIREITO_PREFERENCIA, \n"
                + "                           CASE WHEN C.VENCEDOR = 2 THEN 1 ELSE 0 END, \n"
                + "                           C.CLASSIFICACAO, C.MARCA, F.ID_FORNECEDOR, \n"
                + "                           I.ID_MATERIAL, I.DESCRICAO, I.ORDEM, \n"
                + "                           P.EPP_ME\n"
                + "FROM OBTANIX_COTACAO C\n"
                + "\tINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR  = C.ID_FORNECEDOR \n"
                + "\t\tAND F.ID_ORGAO  = C.ID_ORGAO \n"
                + "\tINNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM  = C.ID_PROCESSO_ITEM \n"
                + "\t\tAND I.ID_ORGAO = C.ID_ORGAO \n"
                + "\t\tAND I.ID_EXERCICIO  = C.ID_EXERCICIO \n"
                + "\t\tAND I.ID_MODALIDADE  = C.ID_MODALIDADE\n"
                + "\t INNER JOIN OBTANIX_PROPONENTE P ON P.ID_PROCESSO = I.ID_PROCESSO \n"
                + "        AND P.ID_MODALIDADE = I.ID_MODALIDADE \n"
                + "        AND P.ID_ORGAO = I.ID_ORGAO \n"
                + "        AND P.ID_EXERCICIO = I.ID_EXERCICIO \n"
                + "        AND P.ID_FORNECEDOR = F.ID_FORNECEDOR \t\t\n"
                + "WHERE C.ID_PROCESSO_ITEM  = " + id_processo_item + "\n"
                + "    AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY 2";

        // Group 2 of the modality-7 union: lances whose mapped classification is 1, excluding
        // suppliers that already have a negotiation with status 2 or 3 and, through the nested
        // UNION, suppliers holding a status-0 lance at their own lowest value. Because this text
        // is appended last, its ORDER BY sorts the whole union: preference flag descending, then
        // order group, value and name.
        String sqlRestanteClassificacoes = "SELECT F.NOME, LC.VALOR_UNITARIO, MA.MARCA, null, 0, \n"
                + "    CASE WHEN LC.STATUS = 0 AND MA.CLASSIFICACAO = 1 THEN 3 \n"
                + "    WHEN LC.STATUS = 1 AND MA.CLASSIFICACAO < 300 THEN 1 \n"
                + "    ELSE MA.CLASSIFICACAO END AS CLASSIFICACAO, \n"
                + "    MA.MARCA, F.ID_FORNECEDOR, LPI.ID_MATERIAL, LPI.DESCRICAO, 2 AS ORDEM, P.EPP_ME \n"
                + "FROM OBTANIX_PREGAO_LANCE LC \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = lc.ID_ORGAO \n"
                + "    INNER JOIN OBTANIX_COTACAO MA ON LC.ID_FORNECEDOR = MA.ID_FORNECEDOR \n"
                + "        AND F.ID_FORNECEDOR = MA.ID_FORNECEDOR \n"
                + "        AND LC.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN OBTANIX_PROPONENTE P ON P.ID_PROCESSO = LPI.ID_PROCESSO \n"
                + "        AND P.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                + "        AND P.ID_ORGAO = LPI.ID_ORGAO \n"
                + "        AND P.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                + "        AND P.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "WHERE LC.ID_ORGAO = F.ID_ORGAO \n"
                + "    AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "    AND LC.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "    AND (CASE WHEN LC.STATUS = 0 AND MA.CLASSIFICACAO = 1 THEN 3 \n"
                + "         WHEN LC.STATUS = 1 AND MA.CLASSIFICACAO < 300 THEN 1 \n"
                + "         ELSE MA.CLASSIFICACAO END) = 1 \n"
                + "    AND LC.STATUS <> 400 \n"
                + "    AND F.ID_FORNECEDOR NOT IN(SELECT F.ID_FORNECEDOR \n"
                + "                                    FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                + "                                        INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "                                            AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                + "                                    WHERE LPN.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "                                        AND LPN.STATUS IN(2, 3)\n"
                + "                                   UNION\n"
                + "\t\t\t\t      SELECT LC.ID_FORNECEDOR \n"
                + "\t\t\t\t          FROM OBTANIX_PREGAO_LANCE LC \n"
                + "                                       INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "                                           AND F.ID_ORGAO = lc.ID_ORGAO \n"
                + "                                       INNER JOIN OBTANIX_COTACAO MA ON LC.ID_FORNECEDOR = MA.ID_FORNECEDOR \n"
                + "                                           AND F.ID_FORNECEDOR = MA.ID_FORNECEDOR \n"
                + "                                           AND LC.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                + "                                       INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                + "                                   WHERE LC.ID_ORGAO = F.ID_ORGAO \n"
                + "                                       AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "                                       AND LC.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "                                       AND LC.STATUS = 0 \n"
                + "                                       AND F.ID_FORNECEDOR NOT IN(SELECT F.ID_FORNECEDOR \n"
                + "                                                                  FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                + "                                                                  INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "                                                                      AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                + "                                                                  WHERE LPN.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "                                                                  AND LPN.STATUS IN(2, 3))) \n"
                + "                                       AND LC.VALOR_UNITARIO = (SELECT MIN(VALOR_UNITARIO) \n"
                + "\t\t\t                                               FROM OBTANIX_PREGAO_LANCE\n"
                + "\t\t\t\t                                       WHERE ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM\n"
                + "\t\t\t\t                                       AND ID_FORNECEDOR = F.ID_FORNECEDOR)\n"
                + "ORDER BY 4 DESC, 11, 2, 1";

        // Group 3 of the modality-7 union: lances with status 0, where a quote classification of 1
        // is remapped to 3. It ends with a newline and no ORDER BY so the next UNION can follow it
        // directly.
        String sql2 = "SELECT F.NOME, LC.VALOR_UNITARIO, MA.MARCA, null, 0, \n"
                + "    CASE WHEN LC.STATUS = 0 AND MA.CLASSIFICACAO = 1 THEN 3 ELSE MA.CLASSIFICACAO END AS CLASSIFICACAO, \n"
                + "    MA.MARCA, F.ID_FORNECEDOR, LPI.ID_MATERIAL, LPI.DESCRICAO, 3 AS ORDEM, P.EPP_ME \n"
                + "FROM OBTANIX_PREGAO_LANCE LC \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = lc.ID_ORGAO \n"
                + "    INNER JOIN OBTANIX_COTACAO MA ON LC.ID_FORNECEDOR = MA.ID_FORNECEDOR \n"
                + "        AND F.ID_FORNECEDOR = MA.ID_FORNECEDOR \n"
                + "        AND LC.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN OBTANIX_PROPONENTE P ON P.ID_PROCESSO = LPI.ID_PROCESSO \n"
                + "        AND P.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                + "        AND P.ID_ORGAO = LPI.ID_ORGAO \n"
                + "        AND P.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                + "        AND P.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "WHERE LC.ID_ORGAO = F.ID_ORGAO \n"
                + "    AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "    AND LC.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "    AND LC.STATUS = 0 \n"
                + "    AND LC.STATUS <> 400 \n";

        String sql;
        // Modality 7 combines negotiations with status 3 (group 1, winner flag 1, classification
        // forced to 1 because the filter keeps only status 3), then sql2 and
        // sqlRestanteClassificacoes; UNION drops rows that are identical across the parts.
        if (id_modalidade == 7) {

            sql = "SELECT F.NOME, LPN.VALOR_UNITARIO, MA.MARCA, \n"
                    + "   LPN.DIREITO_PREFERENCIA, 1, \n"
                    + "   CASE WHEN LPN.STATUS <> 3 THEN MA.CLASSIFICACAO ELSE 1 END AS CLASSIFICACAO, \n"
                    + "   MA.MARCA, F.ID_FORNECEDOR, LPI.ID_MATERIAL, LPI.DESCRICAO, 1 AS ORDEM, P.EPP_ME \n"
                    + "FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                    + "    INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = f.ID_FORNECEDOR \n"
                    + "        AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                    + "    INNER JOIN OBTANIX_COTACAO MA ON LPN.ID_FORNECEDOR = MA.ID_FORNECEDOR \n"
                    + "        AND LPN.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                    + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n"
                    + "    INNER JOIN OBTANIX_PROPONENTE P ON P.ID_PROCESSO = LPI.ID_PROCESSO \n"
                    + "        AND P.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                    + "        AND P.ID_ORGAO = LPI.ID_ORGAO \n"
                    + "        AND P.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                    + "        AND P.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "WHERE LPN.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "    AND LPN.STATUS = 3 \n"
                    + "UNION \n"
                    + sql2
                    + "UNION\n"
                    + sqlRestanteClassificacoes;
        } else {
            sql = sqlDemaisModalidades;
        }
        return sql;

    }

    /**
     * Six-argument form: no results query, so sql3 stays empty. Both proponent fields copy sql,
     * and sql2 becomes the item-list query.
     */
    public RptAtaPregao(Acesso acesso, String sql, String sql2, String[] param_vet, String caminhoRelatorio, int id_modalidade) {

        super(1, caminhoRelatorio);
        this.acesso = acesso;
        this.sql = sql;
        this.param_vet = param_vet;
        sqlq = sql;
        sqlFracassadoq = sql;
        this.sql2q = sql2;
        this.id_modalidade = id_modalidade;

    }

    /**
     * Same as the other constructor, plus sql3, which feeds the lista_resultados subreport.
     */
    public RptAtaPregao(Acesso acesso, String sql, String sql2, String sql3, String[] param_vet, String caminhoRelatorio, int id_modalidade) {

        super(1, caminhoRelatorio);
        this.acesso = acesso;
        this.sql = sql;
        this.sql3 = sql3;
        this.param_vet = param_vet;
        sqlq = sql;
        sqlFracassadoq = sql;
        this.sql2q = sql2;
        this.id_modalidade = id_modalidade;

    }

    /**
     * One placeholder row, so the report's main band prints once; the real text arrives through
     * parameters.
     */
    private List getRelatorio() {
        try {
            List lista = new ArrayList();
            Tabela tab = new Tabela();
            tab.setCampo1("ITEM PARA IMPRIMIR RELATORIO");
            lista.add(tab);
            return lista;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Collects every report parameter. Order matters: header and proponent lists first, then
     * retornaQuadroLances fills the item lists and the proposal board, then the per-item loop
     * builds ranking and winner texts from those lists, and only then is the template converted
     * and its placeholders replaced. An SQLException anywhere is rethrown as a RuntimeException;
     * other exceptions, such as a non-numeric param_vet[18], pass out unchanged.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            //----------------> INFORMA PARAMETROS
            List lista_prop = new ArrayList();
            List lista_lances = new ArrayList();
            List<Lances> lista_classificacao = new ArrayList<>();
            List lista_resultados = new ArrayList();

            ImageIcon brasao = new ImageIcon();
            String orgao, estado, usuario_data;

            //BUSCA LOGOTIPO PARA CABEÇALHO
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // Reads the organisation's first row without checking what next() returned: column 1
            // is the name, 2 the crest image bytes, 4 the state.
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            byte[] brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);

            usuario_data = Global.Usuario.nome + " - ";

            usuario_data += Util.parseSqlToBrDate(new Date());
            // With no stored crest the ImageIcon keeps no image, so the "logo" parameter receives
            // null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("usuario_data", usuario_data);
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("presidente", param_vet[3]);
            parametros.put("membro1", param_vet[4]);
            parametros.put("membro2", param_vet[5]);
            parametros.put("membro3", param_vet[6]);
            parametros.put("hr_julgamento", param_vet[7]);
            parametros.put("dt_julgamento", param_vet[8]);
            parametros.put("obs_descricao", param_vet[9]);
            parametros.put("obs_itens_descricao", param_vet[16]);
            parametros.put("obs_habilitacao", param_vet[10]);
            parametros.put("membro4", param_vet[11]);
            parametros.put("membro5", param_vet[12]);
            parametros.put("obs_paralisacao", param_vet[13]);

            // An empty string leaves "vl_estimado" unset; otherwise the text must parse with
            // Double.parseDouble, so a value written as "1.234,56" throws NumberFormatException.
            if(!param_vet[18].isEmpty())
                parametros.put("vl_estimado", Double.parseDouble(param_vet[18]));

            //BUSCA SALA DE LICITAÇÕES
            parametros.put("obtanix_sala", Global.configuracao[6]); //SALA

            //BUSCA LISTA PROPONENTE
            qry = acesso.newQuery(this.sql);
            String proponentes = "";
            // Each proponent feeds two outputs: a bean for the subreport and a fixed-width line
            // (name at width 50, representative at width 40) for the <PROPONENTES> placeholder. A
            // null representative becomes an empty string in both.
            while (qry.next()) {
                Proponente prop = new Proponente();
                prop.setProponentes(qry.getString(1));
                prop.setRepresentantes(qry.getString(2) == null ? "" : qry.getString(2));
                lista_prop.add(prop);

                proponentes += (proponentes.isEmpty() ? "" : "\n") + Util.Texto.alinharEsquerda(qry.getString(1), 50);
                proponentes += Util.Texto.alinharEsquerda(qry.getString(2) == null ? "" : qry.getString(2), 40);
            }
            // A JRBeanCollectionDataSource is consumed as the report iterates it, so the same list
            // gets a second instance for the "lista_prop2" parameter.
            JRBeanCollectionDataSource bcd1 = new JRBeanCollectionDataSource(lista_prop);
            JRBeanCollectionDataSource bcd1_1 = new JRBeanCollectionDataSource(lista_prop);
            parametros.put("lista_prop", bcd1);

            //BUSCA ID DOS ITENS DO PROCESSO
            List<Integer> indices_itens_processo = new ArrayList<>();
            List<String> descricao_itens_processo = new ArrayList<>();

            JRBeanCollectionDataSource bcd2 = new JRBeanCollectionDataSource(lista_lances);
            parametros.put("lista_lances", bcd2);
            String resultado_classificacao = "";
            String resultado_classificacao_direito_preferencia = "";
            String vencedores = "";
            String vencedores_valor_final = "";
            String vencedores_codigo_material = "";

            // Must run before the loop below: it appends one id and one description per item to
            // the two lists, in the same order, so index i refers to the same item in both.
            String quadro_lances = retornaQuadroLances(indices_itens_processo, descricao_itens_processo);

            String texto_itens = "";

            List<Integer> fornecedores_ja_adicionados = new ArrayList<>();
            // Per item, all ranking flags and counters are reset; resultado_classificacao and
            // resultado_classificacao_direito_preferencia grow in parallel, separated by a blank
            // line between items.
            for (int i = 0; i < indices_itens_processo.size(); i++) {
                if (!texto_itens.isEmpty()) {
                    texto_itens += "\n";
                }
                texto_itens += descricao_itens_processo.get(i);

                // k numbers the places of rows without the preference flag and j those with it;
                // both start at 1 for each item.
                int j = 1;
                int k = 1;
                fornecedores_ja_adicionados.clear();
                boolean vencedor_direito_preferencia = false;
                boolean vencedor_epp = false;

                String empresa = "";
                boolean entrou = false;
                boolean teve_lances = false;
                boolean direito_preferencia = false;
                boolean classificacao_preenchida = false;
                String linha_direito_preferencia = "";
                double valor_vencedor = 0d;
                List<Double> restante_valores = new ArrayList();
                int id_processo_item_anterior = 0;
                // Runs the ranking query for this item; teve_lances records whether it returned
                // any row.
                qry = acesso.newQuery(getSqlClassificacoes(indices_itens_processo.get(i)));
                while (qry.next()) {
                    teve_lances = true;
                    int id_fornecedor = qry.getInt(8);
                    direito_preferencia = qry.getString(4) != null && qry.getString(4).equals("S");

                    // For an item recorded as failed only the first row is handled: after it,
                    // id_processo_item_anterior equals the current item, so every later row skips
                    // here.
                    boolean isItemFracassado = isItemFracassado(indices_itens_processo.get(i));
                    if (isItemFracassado && indices_itens_processo.get(i) == id_processo_item_anterior) {
                        continue;
                    }
                    id_processo_item_anterior = indices_itens_processo.get(i);

                    // A supplier appears once per item; given the query's ordering, the first row
                    // for a supplier wins and later rows for it are dropped.
                    if (!fornecedores_ja_adicionados.isEmpty() && fornecedores_ja_adicionados.contains(qry.getInt("ID_FORNECEDOR"))) {
                        continue;
                    }
                    
                    fornecedores_ja_adicionados.add(qry.getInt("ID_FORNECEDOR"));

                    boolean adicionar_lance = true;
                    // Only the first handled row writes the item header. "Fracassado" in the
                    // description is wrapped in <b> so it stays bold after the later &nbsp;
                    // replacement, which leaves tags containing no spaces intact.
                    if (!entrou) {
                        if (!resultado_classificacao.isEmpty()) {
                            resultado_classificacao += "\n\n";
                            resultado_classificacao_direito_preferencia += "\n\n";
                        }
                        resultado_classificacao += descricao_itens_processo.get(i).replace("Fracassado", "<b>Fracassado</b>") + "\n";
                        resultado_classificacao_direito_preferencia += descricao_itens_processo.get(i).replace("Fracassado", "<b>Fracassado</b>") + "\n";

                        // A failed item gets its own ranking from the quote table, using the value
                        // of a lance at that supplier's latest lance time when one exists. Once
                        // that ranking has a row, adicionar_lance is false so ranking-query rows
                        // are not added to the bean list, and classificacao_preenchida stops them
                        // being written to the text.
                        if (isItemFracassado) {

                            id_processo_item_anterior = indices_itens_processo.get(i);
                            int contador = 1;
                            String sql_classificacao = "SELECT F.NOME, COALESCE(LPL.VALOR_UNITARIO, LC.VL_UNITARIO) AS VL_UNITARIO, \n"
                                    + "LC.MARCA, LC.CLASSIFICACAO, LC.MOTIVO_DESCLASSIFICACAO \n"
                                    + "FROM OBTANIX_COTACAO LC \n"
                                    + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                                    + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
                                    + "    LEFT JOIN OBTANIX_PREGAO_LANCE LPL ON LPL.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                                    + "        AND LPL.ID_ORGAO = LC.ID_ORGAO \n"
                                    + "        AND LPL.HORA = (SELECT MAX(LPL1.HORA) \n"
                                    + "                        FROM OBTANIX_PREGAO_LANCE LPL1 \n"
                                    + "                        WHERE LPL1.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                                    + "                            AND LPL1.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                                    + "                            AND LPL1.ID_ORGAO = LPL.ID_ORGAO) \n"
                                    + "WHERE LC.ID_PROCESSO_ITEM = " + indices_itens_processo.get(i) + "\n"
                                    + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "ORDER BY LC.MOTIVO_DESCLASSIFICACAO DESC, 2, 1";
                            EddyDataSource.Query qry_classificacao = acesso.newQuery(sql_classificacao);
                            while (qry_classificacao.next()) {
                                Lances lance = new Lances();
                                lance.setEmpresa(qry_classificacao.getString("NOME"));
                                lance.setVl_unitario(qry_classificacao.getDouble("VL_UNITARIO"));
                                lance.setMarca(qry_classificacao.getString("MARCA"));
                                // A quote shows as "Desclassificado" only when its classification
                                // is 5000 and it has a non-blank reason; contador advances only in
                                // the other branch. Trace: rows A (placed), B (disqualified), C
                                // (placed) give "1º lugar", "Desclassificado", "2º lugar".
                                String situacao = qry_classificacao.getInt("CLASSIFICACAO") == 5000
                                        && qry_classificacao.getString("MOTIVO_DESCLASSIFICACAO") != null
                                        && !qry_classificacao.getString("MOTIVO_DESCLASSIFICACAO").trim().isEmpty()
                                        ? "Desclassificado"
                                        : (contador++ + "º lugar");
                                lance.setSituacao(situacao);
                                lance.setDireito_preferencia("");

                                lance.setDescricao_item(descricao_itens_processo.get(i));
                                lista_classificacao.add(lance);
                                adicionar_lance = false;
                                empresa = lance.getEmpresa();
                                String linha = "";
                                linha += Util.Texto.alinharEsquerda(lance.getEmpresa(), 35);
                                linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 12) + " ";
                                linha += Util.Texto.alinharEsquerda(lance.getSituacao(), 15) + "\n";

                                resultado_classificacao += linha;
                            }
                            classificacao_preenchida = true;
                        }

                        // Item status from the first row: a missing or 10000 classification is
                        // "Desclassificado", a non-positive value with no brand is "Sem Proposta",
                        // 7000 is "Não Classif. Cota Reservada", 5000 or no valid proposal on a
                        // failed item is "Fracassado", anything else "Encerrado". The status is
                        // appended in bold after the header only for items not recorded as failed.
                        String situacao;
                        if (qry.getObject(6) == null || qry.getInt(6) == 10000) {
                            situacao = "Desclassificado";
                        } else {
                            if (qry.getDouble(2) <= 0 && (qry.getString(7) == null || qry.getString(7).isEmpty())) {
                                situacao = "Sem Proposta";
                            } else if (qry.getInt(6) == 7000) {
                                situacao = "Não Classif. Cota Reservada";
                            } else if ((qry.getInt(6) == 5000 || isItemSemProposta(indices_itens_processo.get(i))) && isItemFracassado(indices_itens_processo.get(i))) {
                                situacao = "Fracassado";
                            } else {
                                situacao = "Encerrado";
                            }
                        }
                        if (!isItemFracassado) {
                            resultado_classificacao = resultado_classificacao.trim();
                            resultado_classificacao += (situacao.equals("Fracassado") && isItemFracassado(indices_itens_processo.get(i)) ? "\n" : " - <b>" + situacao + "</b>\n");
                        }
                        entrou = true;
                    }

                    Lances lance = new Lances();
                    // A row whose supplier name equals the last one handled, including the last
                    // one from the failed-item ranking, produces no line at all.
                    if (qry.getString(1).compareTo(empresa) != 0) {
                        lance.setEmpresa(qry.getString(1));
                        lance.setVl_unitario(qry.getDouble(2));
                        lance.setMarca(qry.getString(3));
                        // Rows with the preference flag take j, others k; for example a
                        // non-preference first row gives "1º Lugar" and leaves k at 2.
                        lance.setSituacao((!direito_preferencia ? k++ : j++) + "º Lugar");

                        lance.setDescricao_item(descricao_itens_processo.get(i));
                        lance.setDireito_preferencia("");

                        if (adicionar_lance) {
                            lista_classificacao.add(lance);
                        }

                        empresa = lance.getEmpresa();
                        String linha = "";
                        linha += Util.Texto.alinharEsquerda(lance.getEmpresa(), 35);
                        linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 12) + " ";
                        linha += Util.Texto.alinharEsquerda(lance.getSituacao(), 15) + "\n";

                        // The first row's value is the reference winning value; values of later
                        // ME/EPP rows (EPP_ME = 1) are collected for fornecedoresNaoOptaram.
                        if(valor_vencedor == 0d){
                           valor_vencedor = lance.getVl_unitario();
                        }
                        else{
                            if(qry.getInt("EPP_ME") == 1){
                                restante_valores.add(lance.getVl_unitario());
                            }
                        }
                        
                        // The item counts as won by an ME/EPP when a winner-flag row with EPP_ME =
                        // 1 arrives while j is still 1.
                        if(j == 1 && qry.getInt(5) == 1 && qry.getInt("EPP_ME") == 1){
                            vencedor_epp = true;
                        }
                        
                        // A preference row builds its own line under a header, printed after the
                        // loop. Trace: j is 1, the label uses j++ giving "1º Lugar" and j = 2,
                        // then --j brings j back to 1, so vencedor_direito_preferencia becomes
                        // true and the bean is tagged "Direito de preferência".
                        if (direito_preferencia) {
                            linha_direito_preferencia = "==========> DIREITO DE PREFERÊNCIA"
                                    + "\n"
                                    + Util.Texto.alinharEsquerda(lance.getEmpresa(), 35)
                                    + Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 12) + " "
                                    + Util.Texto.alinharEsquerda(lance.getSituacao(), 15);
                            
                            vencedor_direito_preferencia = --j == 1;
                            if(vencedor_direito_preferencia){
                                lance.setDireito_preferencia("Direito de preferência");
                            }
                        }

                        // The row line goes into both texts unless it is a preference winner with
                        // no other place assigned yet (j and k both 1), since that line is printed
                        // later under the preference header. Failed items whose ranking was
                        // already written get none of these lines.
                        if ((!vencedor_direito_preferencia || j > 1 || k > 1) && !classificacao_preenchida) {
                            resultado_classificacao += linha;
                            resultado_classificacao_direito_preferencia += linha;
                        }

                        // Rows carrying the winner flag add an entry to the three winner texts,
                        // each separated from the previous entry by a newline.
                        if (qry.getInt(5) == 1) {
                            if (!vencedores.isEmpty()) {
                                vencedores += "\n";
                            }

                            if (!vencedores_valor_final.isEmpty()) {
                                vencedores_valor_final += "\n";
                            }

                            if (!vencedores_codigo_material.isEmpty()) {
                                vencedores_codigo_material += "\n";
                            }

                            // Looks up this supplier's lance value on the item when a status-3
                            // negotiation exists; for a preference winner only its status-400
                            // lance counts. Without a match, vl_menor stays at the row's own
                            // value.
                            sql = "SELECT DISTINCT LC.VALOR_UNITARIO, LPN.VALOR_UNITARIO \n"
                                    + "    FROM OBTANIX_PREGAO_LANCE LC \n"
                                    + "        INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                                    + "    WHERE LC.ID_PROCESSO_ITEM = " + indices_itens_processo.get(i) + "\n"
                                    + "        AND LPN.STATUS = 3 \n"
                                    + "        AND LC.ID_FORNECEDOR = " + id_fornecedor
                                    + (vencedor_direito_preferencia ? "\n    AND LC.STATUS = 400" : "");

                            EddyDataSource.Query rsVlMenor = acesso.newQuery(sql);
                            double vl_menor = lance.getVl_unitario();
                            if (rsVlMenor.next()) {
                                vl_menor = rsVlMenor.getDouble(1);
                            }

                            // Outside modality 7, an item whose description says failed adds no
                            // winner line.
                            if (id_modalidade != 7 && descricao_itens_processo.get(i).toUpperCase().contains("FRACASSADO")) {
                                continue;
                            }

                            // Winner line layout: item number (text before the first " - " of the
                            // description) at width 5, supplier at 45, the looked-up lance value
                            // at 12 and the final value at 10, then "VENCEDOR".
                            vencedores += Util.Texto.alinharEsquerda(descricao_itens_processo.get(i).split(" - ")[0], 5);
                            vencedores += Util.Texto.alinharEsquerda(lance.getEmpresa(), 45);
                            vencedores += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(vl_menor + 0.00005, 4)).replace(".", ","), 12) + " ";
                            vencedores += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 10) + " ";
                            vencedores += Util.Texto.alinharEsquerda("VENCEDOR", 10);

                            vencedores_valor_final += Util.Texto.alinharEsquerda(descricao_itens_processo.get(i).split(" - ")[0], 5);
                            vencedores_valor_final += Util.Texto.alinharEsquerda(lance.getEmpresa(), 45);
                            vencedores_valor_final += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 10) + " ";
                            vencedores_valor_final += Util.Texto.alinharEsquerda("VENCEDOR", 10);

                            // Code-and-description variant: the item number is the text before the
                            // first "-", followed, when a material id exists, by that id through
                            // the "###.####" mask and the trimmed item text, then a "Vencedor:"
                            // line with the value.
                            vencedores_codigo_material += "\n" + descricao_itens_processo.get(i).split("-")[0].trim() + (qry.getString("ID_MATERIAL") != null ? (" - " + Util.mascarar("###.####", qry.getString("ID_MATERIAL")) + " - " + qry.getString("DESCRICAO").trim()) : "") + "\n";
                            vencedores_codigo_material += Util.Texto.alinharEsquerda("Vencedor: " + lance.getEmpresa(), 45);
                            vencedores_codigo_material += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(lance.getVl_unitario() + 0.00005, 4)).replace(".", ","), 10) + " ";
                        }
                    }
                }
                
                String descricao_item_atual = descricao_itens_processo.get(i);
                
                // Moves the item's bean tagged with a preference to the end of the list, since
                // index_adicionar ends as the last index of the whole list. Trace: [A, B, P, C]
                // with P at 2 gives index_remover 2 and index_adicionar 3; removing P leaves [A,
                // B, C], and inserting at 3 yields [A, B, C, P]. When several beans are tagged,
                // the last one moves.
                int index_remover = -1, index_adicionar = -1;
                Lances lance_encontrado = new Lances();
                for (int l = 0; l < lista_classificacao.size(); l++) {
                    Lances lance_atual = lista_classificacao.get(l);
                    if (lance_atual.getDescricao_item().equals(descricao_item_atual) && lance_atual.getDireito_preferencia() != null && !lance_atual.getDireito_preferencia().trim().isEmpty()) {
                        lance_encontrado = lance_atual;
                        index_remover = l;
                    }
                    index_adicionar = l;
                }
                
                if(index_remover > -1){
                    lista_classificacao.remove(index_remover);
                    lista_classificacao.add(index_adicionar, lance_encontrado);
                }

                // Closing note per item, first match wins: the stored preference line if one was
                // built; else, with no preference or ME/EPP winner and some ME/EPP value within 5
                // percent of the reference, the declined message; else, for an item not failed and
                // with no status-300 lance, the no-selection message.
                if ((vencedor_direito_preferencia || direito_preferencia) && !linha_direito_preferencia.isEmpty()) {
                    resultado_classificacao += linha_direito_preferencia;
                    resultado_classificacao_direito_preferencia += linha_direito_preferencia;
                } else if (entrou && !direito_preferencia && !vencedor_direito_preferencia && !vencedor_epp 
                        && fornecedoresNaoOptaram(valor_vencedor, restante_valores)) {
                    String mensagem = "    ==> As empresas selecionadas optaram por não exercer o direito de preferência";
                    resultado_classificacao += mensagem;
                    resultado_classificacao_direito_preferencia += mensagem;
                } else if (!direito_preferencia && entrou && !isItemFracassado(indices_itens_processo.get(i)) && !teveFaseDireitoPreferencia(indices_itens_processo.get(i))) {
                    String mensagem = "    ==> Nenhuma ME/EPP foi selecionada para exercer o direito de preferência.";
                    resultado_classificacao += mensagem;
                    resultado_classificacao_direito_preferencia += mensagem;
                }

                // Quotes of the item whose classification is neither 10000 nor 5000; only whether
                // a row exists is used.
                String sql_fracassado = " select f.nome, lc.vl_unitario, lc.hora, lc.classificacao \n"
                        + "from obtanix_cotacao lc \n"
                        + "    inner join fornecedor f on f.id_fornecedor=lc.id_fornecedor \n"
                        + "        and f.id_orgao=lc.id_orgao \n"
                        + "where lc.id_processo_item = " + indices_itens_processo.get(i) + "\n"
                        + "    and lc.id_orgao=" + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    and (classificacao <> 10000 and classificacao <> 5000) \n"
                        + "ORDER BY 1";
                EddyDataSource.Query qry_fracassado = acesso.newQuery(sql_fracassado);

                // An item with no handled ranking row and no such quote gets just its header,
                // marked failed when no valid proposal exists, plus an empty bean so the item
                // still appears in the classification subreport.
                if (!qry_fracassado.next() && !entrou) {
                    if (!resultado_classificacao.isEmpty()) {
                        resultado_classificacao += "\n\n";
                        resultado_classificacao_direito_preferencia += "\n\n";
                    }
                    String descricao_item = descricao_itens_processo.get(i).trim();
                    if (!descricao_item.contains("Fracassado") && isItemSemProposta(indices_itens_processo.get(i))) {
                        descricao_item += " - Fracassado";
                    }
                    resultado_classificacao += descricao_item.replace("Fracassado", "<b>Fracassado</b>");
                    resultado_classificacao_direito_preferencia += descricao_item.replace("Fracassado", "<b>Fracassado</b>");

                    Lances lance = new Lances();
                    lance.setEmpresa("");
                    lance.setSituacao("");
                    lance.setMarca("");
                    lance.setDireito_preferencia("");
                    lance.setSituacao("");
                    lance.setDescricao_item(descricao_itens_processo.get(i));
                    lista_classificacao.add(lance);

                    String linha = "";
                    linha += Util.Texto.alinharEsquerda(lance.getEmpresa(), 35);
                    resultado_classificacao += linha;
                    resultado_classificacao_direito_preferencia += linha;
                }

                // A failed item with no ranking rows but with some valid proposal is ranked from
                // quotes of suppliers that have no disqualification reason on the proponent list,
                // ordered by value and name. When no proponent has a reason, the block does
                // nothing.
                if (!teve_lances && isItemFracassado(indices_itens_processo.get(i)) && !isItemSemProposta(indices_itens_processo.get(i))) {
                    List<String> ids = new ArrayList<>();
                    String sql_fornecedores_desclassificados = "SELECT DISTINCT ID_FORNECEDOR \n"
                            + "FROM OBTANIX_PROPONENTE \n"
                            + "WHERE ID_PROCESSO = " + Util.quotarStr(param_vet[17]) + "\n"
                            + "    AND ID_MODALIDADE = " + id_modalidade + "\n"
                            + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "    AND MOTIVO_DESCLASSIFICACAO IS NOT NULL";
                    EddyDataSource.Query qry_desclassificados = acesso.newQuery(sql_fornecedores_desclassificados);
                    while (qry_desclassificados.next()) {
                        ids.add(qry_desclassificados.getString("ID_FORNECEDOR"));
                    }
                    String fornecedores = Util.colocarVirgula(ids);
                    if (!ids.isEmpty()) {
                        int count = 1;
                        boolean entrou_classificacao = false, ja_removeu = false;
                        String sql_classificacao = "SELECT F.NOME, LC.VL_UNITARIO \n"
                                + "FROM OBTANIX_COTACAO LC \n"
                                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                                + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
                                + "WHERE LC.ID_PROCESSO_ITEM = " + indices_itens_processo.get(i) + "\n"
                                + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "    AND LC.ID_FORNECEDOR NOT IN(" + fornecedores + ")\n"
                                + "ORDER BY LC.VL_UNITARIO, F.NOME";

                        EddyDataSource.Query qry_classificacao = acesso.newQuery(sql_classificacao);
                        while (qry_classificacao.next()) {
                            entrou_classificacao = true;
                            String linha = count == 1 ? "\n" : "";

                            String situacao = (count++ + "º lugar");
                            linha += Util.Texto.alinharEsquerda(qry_classificacao.getString("NOME"), 35);
                            linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(qry_classificacao.getDouble("VL_UNITARIO") + 0.00005, 4)).replace(".", ","), 12) + " ";
                            linha += Util.Texto.alinharEsquerda(situacao, 15) + "\n";

                            resultado_classificacao += linha;
                            resultado_classificacao_direito_preferencia += linha;

                            // Before the first new bean, the last bean carrying this item's
                            // description (compared ignoring case, normally the empty placeholder
                            // added above) is removed once.
                            if (!ja_removeu) {
                                int index_remover_fracasado = -1;
                                for (int l = 0; l < lista_classificacao.size(); l++) {
                                    if (lista_classificacao.get(l).getDescricao_item().equalsIgnoreCase(descricao_itens_processo.get(i))) {
                                        index_remover_fracasado = l;
                                    }
                                }

                                if (index_remover_fracasado > -1) {
                                    lista_classificacao.remove(index_remover_fracasado);
                                }
                                ja_removeu = true;
                            }

                            Lances l = new Lances();
                            l.setDescricao_item(descricao_itens_processo.get(i));
                            l.setEmpresa(qry_classificacao.getString("NOME"));
                            l.setVl_unitario(qry_classificacao.getDouble("VL_UNITARIO"));
                            l.setSituacao(situacao);
                            l.setMarca("");
                            l.setDireito_preferencia("");
                            lista_classificacao.add(l);
                        }

                        // Drops the trailing newline of the last ranking line from both texts.
                        if (entrou_classificacao) {
                            resultado_classificacao = resultado_classificacao.substring(0, resultado_classificacao.lastIndexOf("\n"));
                            resultado_classificacao_direito_preferencia = resultado_classificacao_direito_preferencia.substring(0, resultado_classificacao_direito_preferencia.lastIndexOf("\n"));
                        }
                    }
                }

                // Items with ranking rows get, in the preference text only, the list built by
                // retornaResultadoClassificacaoPreferencia.
                if (teve_lances) {
                    resultado_classificacao_direito_preferencia += retornaResultadoClassificacaoPreferencia(indices_itens_processo.get(i), vencedor_direito_preferencia) + "\n";
                }
            }

            // Copies of the ranking and winner texts are written, with CRLF line ends, to files
            // resolved against the working directory; any exception here is ignored and the report
            // goes on.
            try {
                PrintStream ps = new PrintStream(new FileOutputStream("resultado_classificacao.txt"));
                ps.print(resultado_classificacao.replace("\n", "\r\n"));
                ps.flush();
                ps.close();

                ps = new PrintStream(new FileOutputStream("vencedores.txt"));
                ps.print(vencedores.replace("\n", "\r\n"));
                ps.flush();
                ps.close();
            } catch (Exception ex) {

            }

            // Template RTF bytes: the process's own ATA_PROCESSO when set, otherwise the
            // modality's MODELO_ATA through COALESCE.
            final String sqlModelo
                    = "SELECT COALESCE((SELECT LP.ATA_PROCESSO "
                    + "FROM OBTANIX_PROCESSO LP "
                    + "WHERE LP.ID_PROCESSO = " + Util.quotarStr(param_vet[17]) + " "
                    + "AND LP.ID_MODALIDADE = " + id_modalidade + " "
                    + "AND LP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "AND LP.ID_EXERCICIO = " + Global.exercicio + "), MODELO_ATA) "
                    + "FROM OBTANIX_MODALIDADE "
                    + "WHERE ID_MODALIDADE = " + id_modalidade;
            ResultSet rs = acesso.getQuery(sqlModelo);
            RTFEditorKit rtfEditor = new RTFEditorKit();
            DefaultStyledDocument doc0 = new DefaultStyledDocument(new StyleContext());

            String html = "";
            // The RTF is parsed into a styled document and written back out as minimal HTML. With
            // no template row, or an I/O or location error (only logged), html stays empty and so
            // does the "texto" parameter.
            if (rs.next()) {
                try {
                    MemoryInputStream in = new MemoryInputStream();
                    in.write(rs.getBytes(1));
                    rtfEditor.read(in, doc0, 0);

                    StringWriter writer = new StringWriter();
                    StyledDocument doc = doc0;
                    doc.toString();
                    CsdMinimalHtmlWriter html_edit = new CsdMinimalHtmlWriter(writer, doc, 0, doc.getLength());
                    html_edit.write();
                    html = writer.toString();

                    // Rewrites the inline styles to a 10pt Courier New font, a fixed-width face,
                    // so the padded columns of the inserted texts line up.
                    html = html.replace("font-size: 12pt", "font-size: 10pt").replace("font-family: Dialog", "font-family: Courier New");

                } catch (IOException ex) {
                    Logger.getLogger(RptAtaPregao.class.getName()).log(Level.SEVERE, null, ex);
                } catch (BadLocationException ex) {
                    Logger.getLogger(RptAtaPregao.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            rs.close();

            // Each text placeholder gets newlines as <br /> and spaces as &nbsp;, so HTML keeps
            // the spacing that aligns columns. Date, time, room, member and process fields are
            // inserted as they are, with null turned into an empty string.
            parametros.put("texto",
                    html.replace("<QUADRO_LANCES>", quadro_lances.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<RESULTADO_CLASSIFICACAO>", resultado_classificacao.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<REL_DIREITO_PREFERÊNCIA>", resultado_classificacao_direito_preferencia.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<VENCEDORES>", vencedores.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<VENCEDORES_VALOR_FINAL>", vencedores_valor_final.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<VENCEDORES_CODIGO_ITEM>", vencedores_codigo_material.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<PROPONENTES>", proponentes.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<ITENS>", texto_itens.replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<DATA_JULGAMENTO>", param_vet[8] == null ? "" : param_vet[8])
                    .replace("<HORA_JULGAMENTO>", param_vet[7] == null ? "" : param_vet[7])
                    .replace("<SALA>", Global.configuracao[6])
                    .replace("<PRESIDENTE>", param_vet[3] == null ? "" : param_vet[3])
                    .replace("<MEMBRO1>", param_vet[4] == null ? "" : param_vet[4])
                    .replace("<MEMBRO2>", param_vet[5] == null ? "" : param_vet[5])
                    .replace("<MEMBRO3>", param_vet[6] == null ? "" : param_vet[6])
                    .replace("<MEMBRO4>", param_vet[11] == null ? "" : param_vet[11])
                    .replace("<MEMBRO5>", param_vet[12] == null ? "" : param_vet[12])
                    .replace("<PROCESSO>", param_vet[0] == null ? "" : param_vet[0])
                    .replace("<NUMERO_PROCESSO>", param_vet[2] == null ? "" : param_vet[2])
                    .replace("<OBS_HABILITACAO>", (param_vet[10] == null ? "" : param_vet[10]).replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<OBS_ITENS>", (param_vet[16] == null ? "" : param_vet[16]).replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<OBS_DESCRICAO>", (param_vet[9] == null ? "" : param_vet[9]).replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<OBS_PARALISACAO>", (param_vet[13] == null ? "" : param_vet[13]).replace("\n", "<br />").replace(" ", "&nbsp;"))
                    .replace("<RLT_VENCEDORES>", obterRelatorioVencedores().replace("\n", "<br />").replace(" ", "&nbsp;"))
            );

            JRBeanCollectionDataSource bcd3 = new JRBeanCollectionDataSource(lista_classificacao);
            parametros.put("lista_classificacao", bcd3);
            parametros.put("lista_prop2", bcd1_1);

            // Sets the PDF exporter's forced line-break policy through the parameter map.
            parametros.put(JRPdfExporterParameter.FORCE_LINEBREAK_POLICY, Boolean.TRUE);

            // Results subreport rows come only from sql3; without it "lista_resultados" is an
            // empty source.
            if (!sql3.equals("")) {
                qry = acesso.newQuery(sql3);

                while (qry.next()) {
                    Resultado result = new Resultado();
                    result.setRodada(qry.getString("rodada"));
                    result.setMaterial_nome(qry.getString("material_nome").trim());
                    result.setDescricao_fornecedor(qry.getString("fornecedor_nome").trim());
                    result.setValor_unitario(qry.getString("valor_unitario"));

                    lista_resultados.add(result);
                }
            }

            JRBeanCollectionDataSource bcd4 = new JRBeanCollectionDataSource(lista_resultados);
            parametros.put("lista_resultados", bcd4);

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Lists suppliers that have a status-300 lance on the item, each with the value of its latest
     * lance outside status 300, highest value first. Places start at 2 when the flag is true,
     * leaving first place to the preference winner, and at 1 otherwise.
     */
    private String retornaResultadoClassificacaoPreferencia(int id_processo_item, boolean vencedor_epp) {
        int count = vencedor_epp ? 2 : 1;
        String retorno = "\n";

        String sql_proponentes = "SELECT F.NOME, LPLL.VALOR_UNITARIO, LPL.HORA \n"
                + "FROM OBTANIX_PREGAO_LANCE LPL \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LPL.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = LPL.ID_ORGAO \n"
                + "    INNER JOIN OBTANIX_PREGAO_LANCE LPLL ON LPLL.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n"
                + "        AND LPLL.ID_ORGAO = LPL.ID_ORGAO \n"
                + "        AND LPLL.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "        AND LPLL.HORA = (SELECT MAX(HORA) \n"
                + "                         FROM OBTANIX_PREGAO_LANCE \n"
                + "                         WHERE ID_PROCESSO_ITEM = LPLL.ID_PROCESSO_ITEM \n"
                + "                             AND ID_ORGAO = LPLL.ID_ORGAO \n"
                + "                             AND ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "                             AND STATUS <> 300) \n"
                + "WHERE LPL.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "    AND LPL.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND LPL.STATUS = 300 \n"
                + "ORDER BY 2 DESC";
        EddyDataSource.Query qry = acesso.newQuery(sql_proponentes);
        while (qry.next()) {
            retorno += Util.Texto.alinharEsquerda(qry.getString("NOME").trim(), 40);
            retorno += Util.Texto.alinharDireita(Util.parseSqlToBrFloat(Util.truncarValor(qry.getDouble("VALOR_UNITARIO") + 0.00005, 4)), 12) + " ";
            retorno += Util.Texto.alinharEsquerda((count++ + "º lugar"), 40) + "\n";
        }

        // Cuts at the last newline and also drops the character just before it. With no rows the
        // text is only "\n", lastIndexOf returns 0, and that "\n" is returned unchanged.
        int indice = retorno.lastIndexOf("\n");
        return indice > 0 ? retorno.substring(0, indice - 1) : retorno;
    }

    /**
     * True when any collected ME/EPP value is less than 5 percent above the reference; values
     * below it count too. Example: reference 100 and value 104 give (104 - 100) / 100 * 100 = 4,
     * so true; 106 gives 6 and is skipped. An empty list gives false.
     */
    private boolean fornecedoresNaoOptaram(double valor_vencedor,  List<Double> restante_valores) {
        for(double valor : restante_valores) {
            double porcentagem = (valor - valor_vencedor) / valor_vencedor * 100d;
            if(porcentagem < 5d){
                return true;
            }
        }
        return false;
    }

    /**
     * Single-pass InputStream over a byte array set by write, which must run before reading; read
     * returns bytes in order and -1 once past the end, with no reset.
     */
    private class MemoryInputStream extends InputStream {

        int lastindex = -1;
        byte[] data;

        @Override
        public int read() throws IOException {
            lastindex++;
            if (lastindex >= data.length) {
                return -1;
            }
            return data[lastindex];
        }

        private void write(byte[] data) {
            this.data = data;
        }
    }

    /**
     * MinimalHTMLWriter configured with no indentation, "\n" line ends and an unlimited line
     * length, so the converted template gets no indentation or wrap breaks.
     */
    public class CsdMinimalHtmlWriter extends MinimalHTMLWriter {

        public CsdMinimalHtmlWriter(Writer w, StyledDocument doc, int pos, int len) {
            super(w, doc, pos, len);
            initialize();
        }

        private void initialize() {
            setIndentSpace(0);
            setLineSeparator("\n");
            setLineLength(Integer.MAX_VALUE);
        }
    }

    /**
     * Builds the proposal board for all items and, as side effects, appends each item's id and
     * description to the two lists. Per item it writes the proposals phase, then each bid round,
     * then negotiations with an optional preference phase. sql2q must return at least one item:
     * the id list's trailing comma is cut with substring, and an empty list would throw.
     */
    private String retornaQuadroLances(List<Integer> indices_itens_processo, List<String> descricao_itens_processo) throws SQLException {
        String classificacoes = "";
        String fornecedores_inabilitados = "";

        List lista_lances = new ArrayList();

        String ids_processo_item = "";
        // First pass over the item list only collects ids, as "12,15,"; the trailing comma is then
        // removed for the IN clauses.
        EddyDataSource.Query qry = acesso.newQuery(sql2q);
        while (qry.next()) {
            ids_processo_item += qry.getString(4) + ",";
        }
        ids_processo_item = ids_processo_item.substring(0, ids_processo_item.length() - 1);

        // Each supplier disqualified on an item with a recorded reason becomes a CASE branch
        // mapping its quote to 10000; the branch matches classification 5000 on failed items and
        // 10000 otherwise. The branches are spliced into both proposal queries ahead of their
        // fixed WHEN clauses, and CASE uses the first matching branch.
        String sql_fornecedores_desclassificados = "SELECT F.ID_FORNECEDOR, LC.ID_PROCESSO_ITEM \n"
                + "FROM OBTANIX_COTACAO LC \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = LC.ID_ORGAO \n"
                + "WHERE LC.ID_PROCESSO_ITEM IN(" + ids_processo_item + ") \n"
                + "    AND LC.ID_ORGAO =" + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND LC.CLASSIFICACAO IN(10000, 5000) \n"
                + "    AND LC.MOTIVO_DESCLASSIFICACAO_PROP IS NOT NULL";

        qry = acesso.newQuery(sql_fornecedores_desclassificados);
        while (qry.next()) {
            classificacoes += "WHEN F.ID_FORNECEDOR = " + qry.getString("ID_FORNECEDOR") + "\n"
                    + "         AND LC.CLASSIFICACAO = " + (isItemFracassado(qry.getInt("ID_PROCESSO_ITEM")) ? 5000 : 10000) + "\n"
                    + "         AND LC.MOTIVO_DESCLASSIFICACAO_PROP IS NOT NULL \n"
                    + "         AND LC.ID_PROCESSO_ITEM = " + qry.getInt("ID_PROCESSO_ITEM") + "\n"
                    + "     THEN 10000\n";
        }
        // For each supplier with a status-2 negotiation: its quotes on items with a higher id map
        // to 9900 (shown as "Inabilitado"), quotes older than a status-2 negotiation of that item
        // map to 1, and fornecedores_inabilitados keeps its quotes on later items out of the third
        // part of the normal query.
        String sql_fornecedores_inabilitados = "SELECT DISTINCT F.ID_FORNECEDOR, LPN.ID_PROCESSO_ITEM \n"
                + "    FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                + "        INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM \n"
                + "        INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LPN.ID_FORNECEDOR \n"
                + "    WHERE LPN.ID_PROCESSO_ITEM IN (" + ids_processo_item + ") \n"
                + "        AND LPN.STATUS = 2 \n"
                + "        AND LPN.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        qry = acesso.newQuery(sql_fornecedores_inabilitados);
        while (qry.next()) {
            classificacoes += "WHEN F.ID_FORNECEDOR = " + qry.getInt("ID_FORNECEDOR") + "\n"
                    + "        AND LC.ID_PROCESSO_ITEM > " + qry.getInt("ID_PROCESSO_ITEM") + "\n"
                    + "     THEN 9900 \n";

            classificacoes += "WHEN (lc.hora < (SELECT FIRST 1 LPN.hora\n"
                    + "                         FROM   obtanix_pregao_negociacao LPN\n"
                    + "                         WHERE  lpn.id_processo_item = " + qry.getString("ID_PROCESSO_ITEM") + "\n"
                    + "                                AND lpn.status = 2)) \n"
                    + "              AND F.ID_FORNECEDOR = " + qry.getInt("ID_FORNECEDOR") + "\n"
                    + "    THEN 1 \n";

            fornecedores_inabilitados += " AND (F.ID_FORNECEDOR <> " + qry.getString("ID_FORNECEDOR") + " OR "
                    + "(F.ID_FORNECEDOR = " + qry.getInt("ID_FORNECEDOR") + " "
                    + "AND LC.ID_PROCESSO_ITEM <= " + qry.getInt("ID_PROCESSO_ITEM") + ")) \n";
        }

        // With no such suppliers, this single branch matches every row, so the fixed WHEN clauses
        // that follow in both queries are not reached and each row keeps its own CLASSIFICACAO.
        if (classificacoes.isEmpty()) {
            classificacoes += "WHEN 1 = 1 THEN LC.CLASSIFICACAO\n";
        }

        qry = acesso.newQuery(sql2q);
        String texto = "";
        while (qry.next()) {
            // Second pass: each item adds its id and a "number - text" description, with " -
            // Fracassado" appended for failed items; items are separated by a blank line in the
            // board.
            indices_itens_processo.add(qry.getInt(4));

            boolean isItemFracassado = isItemFracassado(qry.getInt(4));

            String descricao_item = qry.getInt(5) + " - " + qry.getString(2).trim() + (isItemFracassado ? " - Fracassado" : "");
            descricao_itens_processo.add(descricao_item);
            if (!texto.isEmpty()) {
                texto += "\n\n";
            }
            texto += descricao_item;
            //BUSCA VALOR MINIMO
            sqlq = "select min(vl_unitario) \n"
                    + "from obtanix_cotacao \n"
                    + "where id_processo_item = " + qry.getInt(4) + "\n"
                    + "    and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    and vl_unitario > 0 \n"
                    + "    and classificacao <> 10000";
            // Minimum positive quote value not classified 10000, the base for percentages. MIN
            // over no rows returns NULL, which getDouble reads as 0, so every percentage for the
            // item then becomes 0.
            ResultSet qry2 = acesso.getQuery(sqlq);
            Double preco_minimo = -1.0;
            if (qry2.next()) {
                preco_minimo = qry2.getDouble(1);
            }

            boolean entrou = false;
            sqlq
                    = "SELECT COALESCE(COUNT(1), 0) \n"
                    + "FROM OBTANIX_COTACAO LC2 \n"
                    + "WHERE LC2.ID_PROCESSO_ITEM = " + qry.getInt(4) + "\n"
                    + "    AND LC2.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    AND (LC2.VL_UNITARIO > 0 OR LC2.CLASSIFICACAO NOT IN(5000, 10000) OR LC2.VENCEDOR <> 0)";

            // Counts quotes that have a positive value, a classification outside 5000 and 10000,
            // or a nonzero VENCEDOR; with none, the proponent list is printed instead.
            qry2 = acesso.getQuery(sqlq);
            if (qry2.next() && qry2.getInt(1) > 0) {

                // Query for failed items: every quote with the computed classification (a
                // non-empty proponent disqualification reason gives 10000, otherwise 1), plus
                // proponents with no quote as classification -999 and ORDEM 2. Sorting column 4
                // descending puts disqualified rows first and the -999 rows last.
                String sql_item_fracassado = "SELECT F.NOME, LC.VL_UNITARIO, LC.HORA, \n"
                        + "CASE " + classificacoes 
                        + "WHEN (SELECT LPR.MOTIVO_DESCLASSIFICACAO \n"
                        + "      FROM OBTANIX_PROPONENTE LPR \n"
                        + "      WHERE LPR.ID_PROCESSO = LC.ID_PROCESSO \n"
                        + "          AND LPR.ID_MODALIDADE = LC.ID_MODALIDADE \n"
                        + "          AND LPR.ID_ORGAO = LC.ID_ORGAO \n"
                        + "          AND LPR.ID_EXERCICIO = LC.ID_EXERCICIO \n"
                        + "          AND LPR.ID_FORNECEDOR = LC.ID_FORNECEDOR) <> '' THEN 10000 \n"
                        + " ELSE 1 END AS CLASSIFICACAO, \n"
                        + "LC.MARCA, 1 AS ORDEM, LC.MOTIVO_DESCLASSIFICACAO_PROP, LC.MOTIVO_DESCLASSIFICACAO, F.ID_FORNECEDOR \n"
                        + "FROM OBTANIX_COTACAO LC \n"
                        + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                        + "        AND LC.ID_ORGAO = F.ID_ORGAO \n"
                        + "WHERE LC.ID_PROCESSO_ITEM = " + qry.getInt(4) + "\n"
                        + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "UNION \n"
                        + "SELECT F.NOME, NULL, NULL, -999, NULL, 2 AS ORDEM, \n"
                        + "       NULL AS MOTIVO_DESCLASSIFICACAO_PROP, NULL AS MOTIVO_DESCLASSIFICACAO, F.ID_FORNECEDOR \n"
                        + "FROM OBTANIX_PROPONENTE LP \n"
                        + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LP.ID_FORNECEDOR \n"
                        + "        AND F.ID_ORGAO = LP.ID_ORGAO \n"
                        + "WHERE LP.ID_PROCESSO = " + Util.quotarStr(param_vet[17]) + "\n"
                        + "    AND LP.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "    AND LP.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    AND LP.ID_FORNECEDOR NOT IN(SELECT LC.ID_FORNECEDOR \n"
                        + "                                FROM OBTANIX_COTACAO LC \n"
                        + "                                WHERE LC.ID_PROCESSO_ITEM = " + qry.getInt(4) + ")\n"
                        + "ORDER BY 4 DESC, 2 \n";

                // Query for other items, three parts: quotes except classification 5000, mapped to
                // 1 unless a 10000 quote has a reason or a matching latest negotiation outside
                // status 3; proponents without a quote as -999; and quotes not classified 10000 as
                // ORDEM 3, where a 5000 quote with zero value becomes a null value and -999. The
                // negotiation join matches only when this supplier holds the item's most recent
                // negotiation.
                sqlq = "select f.nome, lc.vl_unitario, lc.hora, \n"
                        + "CASE " + classificacoes
                        + "         WHEN LPN.status IS NOT NULL \n"
                        + "              AND LPN.status = 3 \n"
                        + "              AND LC.classificacao = 10000 THEN 1 \n"
                        + "         WHEN LC.CLASSIFICACAO = 10000 \n"
                        + "             AND LPN.STATUS IS NULL \n"
                        + "             AND LC.MOTIVO_DESCLASSIFICACAO IS NULL \n"
                        + "             AND LC.MOTIVO_DESCLASSIFICACAO_PROP IS NULL THEN 1 \n"
                        + "         WHEN LC.CLASSIFICACAO <> 10000 THEN 1 \n"
                        + "         ELSE LC.CLASSIFICACAO END AS CLASSIFICACAO, \n"
                        + "lc.marca, 1 as ORDEM, LC.MOTIVO_DESCLASSIFICACAO_PROP, LC.MOTIVO_DESCLASSIFICACAO, \n"
                        + "F.ID_FORNECEDOR \n"
                        + "from obtanix_cotacao lc \n"
                        + "    inner join fornecedor f on f.id_fornecedor=lc.id_fornecedor \n"
                        + "        and f.id_orgao = lc.id_orgao \n"
                        + "LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "    AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                        + "    AND LPN.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                        + "    AND LPN.HORA = (SELECT MAX(HORA) \n"
                        + "                           FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                        + "                           WHERE LPN.ID_PROCESSO_ITEM = lc.id_processo_item) \n"
                        + "where lc.id_processo_item = " + qry.getInt(4) + "\n"
                        + "    and lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "    and classificacao <> 5000 \n"
                        + "UNION\n"
                        + "select f.nome, null, null, -999, null, 2 as ORDEM, NULL AS MOTIVO_DESCLASSIFICACAO_PROP, \n"
                        + "       NULL AS MOTIVO_DESCLASSIFICACAO, F.ID_FORNECEDOR \n"
                        + "from obtanix_proponente lp \n"
                        + "    inner join fornecedor f on f.id_fornecedor = lp.id_fornecedor \n"
                        + "        and f.id_orgao = lp.id_orgao \n"
                        + "where lp.id_processo = " + Util.quotarStr(param_vet[17]) + "\n"
                        + "    and lp.id_modalidade = " + id_modalidade + "\n"
                        + "    and lp.id_exercicio = " + Global.exercicio + "\n"
                        + "    and lp.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                        + "    and lp.id_fornecedor not in(select lc.id_fornecedor \n"
                        + "                                from obtanix_cotacao lc \n"
                        + "                                where lc.id_processo_item = " + qry.getInt(4) + ")\n"
                        + "UNION\n"
                        + "SELECT f.nome, \n"
                        + "       case when lc.classificacao = 5000 and lc.vl_unitario = 0 then null else lc.vl_unitario end as vl_unitario,\n"
                        + "       lc.hora,\n"
                        + "       case when lc.classificacao = 5000 and lc.vl_unitario = 0 then -999 else lc.classificacao end as CLASSIFICACAO,\n"
                        + "       '' AS MARCA,\n"
                        + "       3 as ORDEM, \n"
                        + "       LC.MOTIVO_DESCLASSIFICACAO_PROP, \n"
                        + "       LC.MOTIVO_DESCLASSIFICACAO, \n"
                        + "       F.ID_FORNECEDOR \n"
                        + "    FROM obtanix_cotacao lc\n"
                        + "        INNER JOIN fornecedor f ON f.id_fornecedor = lc.id_fornecedor \n"
                        + "            AND f.id_orgao = lc.id_orgao \n"
                        + "    WHERE lc.id_processo_item = " + qry.getInt(4) + "\n"
                        + "       AND lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "       AND (lc.vencedor = 0 OR lc.ID_MODALIDADE  <> 7) \n"
                        + "       AND lc.classificacao <> 10000 \n"
                        + fornecedores_inabilitados
                        + "order by 4 desc, 2, 1";

                // Both queries share the layout 1 name, 2 value, 3 time, 4 classification, 5
                // brand, 6 order group, 7 and 8 reasons, 9 supplier id.
                qry2 = acesso.getQuery(isItemFracassado ? sql_item_fracassado : sqlq);
                while (qry2.next()) {

                    if (!entrou) {
                        texto += "\n" + "  " + Util.Texto.alinharEsquerda("Fase: PROPOSTAS", 20) + "\n";
                        entrou = true;
                    }

                    Lances lance = new Lances();
                    lance.setEmpresa(qry2.getString(1));
                    lance.setVl_unitario(qry2.getDouble(2));
                    lance.setHora(Util.parseSqlToBrTime(qry2.getTime(3)));
                    lance.setRodada("");
                    lance.setFase("Fase: PROPOSTAS");
                    lance.setDescricao_item(descricao_item.trim());

                    String empresa = qry2.getString(1);

                    String linha = "";
                    linha += Util.Texto.alinharEsquerda(empresa, 35);
                    // Rows classified -999 (no quote) print blank value columns; all others print
                    // value, percentage, time and situation.
                    if (qry2.getObject(4) == null || qry2.getInt(4) != -999) {
                        double vl_unitario = qry2.getDouble(2);
                        String hora = Util.parseSqlToBrTime(qry2.getTime(3));

                        // Percentage over the item's minimum: value 112.5 against minimum 100
                        // gives 0.125, shown after multiplying by 100 as 12.5. It is 0 when either
                        // value is not positive.
                        double porcentagem = qry2.getDouble(2) > 0 && preco_minimo > 0 ? qry2.getDouble(2) / preco_minimo - 1 : 0;
                        lance.setPorcentagem(porcentagem);

                        String situacao;
                        
                        // A row is judged further only if its supplier has no credential-stage
                        // disqualification reason, it is not a 10000 row with a reason, and on
                        // failed items it has no reason; otherwise it is "Desclassificado" with a
                        // zero percentage. && binds tighter than ||, so each parenthesised group
                        // reads "not X, or both reasons empty".
                        if (!isFornecedorDesclassificadoCredenciamento(qry2.getInt("ID_FORNECEDOR"))
                                && (10000 != qry2.getInt(4)
                                || (qry2.getString("MOTIVO_DESCLASSIFICACAO") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO")))
                                && (qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP"))))
                                && (!isItemFracassado || (qry2.getString("MOTIVO_DESCLASSIFICACAO") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO")))
                                && (qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP") == null || "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP"))))) {
                            // 9900 rows, and 10000 rows whose proposal reason is exactly an empty
                            // string rather than null, show as "Inabilitado". "Não selecionado"
                            // needs classification 5000, modality 7 and no status 0 or 1 lance
                            // from the supplier on this item.
                            if ((10000 == qry2.getInt(4) && "".equals(qry2.getString("MOTIVO_DESCLASSIFICACAO_PROP"))) || 9900 == qry2.getInt(4)) {
                                situacao = "Inabilitado";
                            } else {
                                if (vl_unitario <= 0 && (qry2.getString(5) == null || qry2.getString(5).isEmpty())) {
                                    situacao = "Sem Proposta";
                                } else if (qry2.getInt(4) == 7000) {
                                    situacao = "Não Classif. Cota Reservada";
                                } else if (qry2.getInt(4) == 5000 && !fornecedorTeveLancesItem(qry2.getInt("ID_FORNECEDOR"), qry.getInt(4)) && id_modalidade == 7) {
                                    situacao = "Não selecionado";
                                } else {
                                    situacao = "Classificado";
                                }
                            }
                        } else {
                            situacao = "Desclassificado";
                            porcentagem = 0;
                            lance.setPorcentagem(0d);
                        }
                        
                        lance.setSituacao(situacao);
                        // A row matching one already seen in supplier, value, time, situation and
                        // item prints nothing; the bean is still added to lista_lances, so later
                        // repeats are caught too.
                        if (!listaJaContemLance(lista_lances, lance)) {
                            linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(vl_unitario + 0.00005, 4)).replace(".", ","), 12) + " ";
                            linha += Util.Texto.alinharDireita(new DecimalFormat("##,####0.0000").format(porcentagem * 100) + "", 8) + "% ";
                            linha += Util.Texto.alinharEsquerda(hora, 9);
                            linha += Util.Texto.alinharEsquerda(situacao, 15) + "\n";
                        } else {
                            linha = "";
                        }
                    } else {
                        linha += Util.Texto.alinharDireita("", 10) + " ";
                        linha += Util.Texto.alinharDireita("", 6) + " ";
                        linha += Util.Texto.alinharEsquerda("", 12);

                        // A proponent without a quote is "Desclassificado" when disqualified at
                        // the credential stage and "Sem proposta" otherwise.
                        String status = isFornecedorDesclassificadoCredenciamento(qry2.getInt("ID_FORNECEDOR")) ? "Desclassificado" : "Sem proposta";
                        lance.setSituacao(status);
                        lance.setPorcentagem(0d);
                        lance.setHora("");
                        if (!listaJaContemLance(lista_lances, lance)) {
                            linha += Util.Texto.alinharEsquerda(status, 20) + "\n";
                        } else {
                            linha = "";
                        }
                    }

                    lista_lances.add(lance);
                    texto += linha;
                }
                qry2.close();
            } else {
                // No meaningful quote at all: every proponent from sqlFracassadoq is printed
                // indented, with blank columns and "Sem proposta".
                EddyDataSource.Query rsFracassado = acesso.newQuery(sqlFracassadoq);
                while (rsFracassado.next()) {
                    if (!entrou) {
                        texto += "\n" + "  " + Util.Texto.alinharEsquerda("Fase: PROPOSTAS", 20) + "\n";
                        entrou = true;
                    }

                    String empresa = rsFracassado.getString(1);
                    String situacao = "Sem proposta";

                    String linha = "";
                    linha += "    " + Util.Texto.alinharEsquerda(empresa, 35);
                    linha += Util.Texto.alinharDireita("", 10) + " ";
                    linha += Util.Texto.alinharDireita("", 6) + " ";
                    linha += Util.Texto.alinharEsquerda("", 9);
                    linha += Util.Texto.alinharEsquerda(situacao, 15) + "\n";

                    texto += linha;
                }
            }
            // qry2 here is whichever ResultSet it last held above; its statement is closed before
            // the variable is reused for the rounds query.
            qry2.getStatement().close();
            qry2.close();
            //BUSCA DE LANCES IDPROCESSOITEM

            sql2q = "select f.nome, lpl.valor_unitario, lpl.hora, lpl.rodada, lpl.status from fornecedor f \n"
                    + "inner join obtanix_pregao_lance lpl on lpl.id_fornecedor = f.id_fornecedor and lpl.id_orgao = f.id_orgao \n"
                    + "where lpl.id_processo_item = " + qry.getInt(4) + "\n"
                    + "and lpl.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and lpl.status not in(300, 400)"
                    + "\norder by lpl.rodada ASC, lpl.valor_unitario DESC, lpl.id_pregao_lance ASC";
            // Lances outside status 300 and 400, grouped by round and listed with the highest
            // value first within a round.
            qry2 = acesso.getQuery(sql2q);

            int numero_lances = -1;
            int rodada_atual = -1;
            int lance_atual = 1;
            String empresa = "";
            double vl_unitario = 0;
            String hora = "";
            double porcentagem = 0;
            while (qry2.next()) {
                // At each new round a header is printed and the round's minimum value and lance
                // count are read; the count query has no status filter. Percentages then use the
                // round minimum instead of the item minimum.
                if (rodada_atual != qry2.getInt(4)) {
                    texto += "\n" + "  " + Util.Texto.alinharEsquerda(qry2.getInt(4) + "º Rodada", 20) + "\n";
                    sql2q = "select min(valor_unitario), count(id_pregao_lance) \n"
                            + "from obtanix_pregao_lance \n"
                            + "where id_processo_item = " + qry.getInt(4) + "\n"
                            + " and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + " and rodada = " + qry2.getInt(4);
                    EddyDataSource.Query qry3 = acesso.newQuery(sql2q);
                    if (qry3.next()) {
                        preco_minimo = qry3.getDouble(1);
                        numero_lances = qry3.getInt(2);
                        lance_atual = 1;
                    }
                    rodada_atual = qry2.getInt(4);
                }

                empresa = qry2.getString(1);
                vl_unitario = qry2.getDouble(2);
                hora = Util.parseSqlToBrTime(qry2.getTime(3));
                porcentagem = qry2.getDouble(2) > 0 && preco_minimo > 0 ? (qry2.getDouble(2) / preco_minimo) - 1 : 0;
                // A status-0 lance is marked "Declinou" unless it is the round's last counted
                // lance. Trace: a round counting 3 lances, all in status 0, prints "Declinou",
                // "Declinou", then a blank situation.
                String situacao = qry2.getInt(5) == 0 && lance_atual != numero_lances ? "Declinou" : "";
                lance_atual++;

                String linha = "";
                linha += Util.Texto.alinharEsquerda(empresa, 35);
                linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(vl_unitario + 0.00005, 4)).replace(".", ","), 12) + " ";
                linha += Util.Texto.alinharDireita(new DecimalFormat("###,####0.0000").format(porcentagem * 100) + "", 8) + "% ";
                linha += Util.Texto.alinharEsquerda(hora, 9);
                linha += Util.Texto.alinharEsquerda(situacao, 15) + "\n";

                texto += linha;
            }
            qry2.getStatement().close();
            qry2.close();

            int id_processo_item_anterior = 0;
            //BUSCA NEGOCIAÇÕES DO ITEM
            sql2q = "SELECT F.NOME, LPN.VALOR_UNITARIO, LPN.HORA, LPN.STATUS, \n"
                    + "     LPN.DIREITO_PREFERENCIA, F.ID_FORNECEDOR, P.EPP_ME \n"
                    + "FROM FORNECEDOR F \n"
                    + "    INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "        AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                    + "        AND LPN.STATUS IN(3, 2) \n"
                    + "    LEFT JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM \n"
                    + "    LEFT JOIN OBTANIX_PROPONENTE P ON P.ID_PROCESSO = LPI.ID_PROCESSO \n"
                    + "        AND P.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                    + "        AND P.ID_ORGAO = LPI.ID_ORGAO \n"
                    + "        AND P.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                    + "        AND P.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "WHERE LPN.ID_PROCESSO_ITEM = " + qry.getInt(4) + "\n"
                    + "    AND LPN.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY LPN.HORA";
            // Negotiations with status 3 or 2 for the item in time order; column 4 is the status,
            // 5 the preference flag, 7 EPP_ME.
            qry2 = acesso.getQuery(sql2q);
            entrou = false;
            while (qry2.next()) {
                boolean isDireitoPreferencia = false;
                // id_processo_item_anterior restarts at 0 for each item and takes the item id
                // after the first row, so only the first negotiation row can open a preference
                // phase.
                boolean isIdDiferente = id_processo_item_anterior != qry.getInt(4);
                boolean adicionarVencedorDireitoPreferencia = true;

                String fase;
                
                // Phase for that first row: a status-3 row flagged "S" opens it; otherwise any
                // flagged negotiation on the item opens it and labels the winner "Inabilitado";
                // otherwise a status-300 lance opens it without a winner line; otherwise it is
                // plain negotiation.
                if(qry2.getInt(4) == 3 && qry2.getString(5) != null && qry2.getString(5).equals("S") && id_processo_item_anterior != qry.getInt(4)){
                    fase = "Fase: Direito Preferência";
                } else if (isDireitoPreferencia(qry.getInt(4)) && isIdDiferente) {
                    isDireitoPreferencia = true;
                    fase = "Fase: Direito Preferência";
                } else if (teveFaseDireitoPreferencia(qry.getInt(4)) && isIdDiferente) {
                    adicionarVencedorDireitoPreferencia = false;
                    fase = "Fase: Direito Preferência";
                } else {
                    fase = "Fase: Negociação";
                }
                
                id_processo_item_anterior = qry.getInt(4);

                empresa = qry2.getString(1);
                vl_unitario = qry2.getDouble(2);
                hora = Util.parseSqlToBrTime(qry2.getTime(3));
                porcentagem = 0;
                String situacao = "";
                // Statuses 1, 2 and 3 map to these labels; any other status leaves the situation
                // blank.
                if (qry2.getInt(4) == 1) {
                    situacao = "Preço Inaceitável";
                } else if (qry2.getInt(4) == 2) {
                    situacao = "Inabilitado";
                } else if (qry2.getInt(4) == 3) {
                    situacao = "Melhor Oferta";
                }

                // A status-3 first row that opened the phase through isDireitoPreferencia is
                // dropped when its supplier is not an ME/EPP; the item id is already recorded, so
                // no later row reopens the phase.
                if(qry2.getInt(4) == 3 && isDireitoPreferencia 
                                       && qry2.getInt("EPP_ME") != 1){
                    continue;
                }
                // The preference phase lists every supplier with a status-300 lance as "Declinou",
                // showing its latest lance outside status 300, then optionally the winner at the
                // value of the item's status-400 lance. Afterwards fase switches to negotiation,
                // so the next header reads "Fase: Negociação".
                if (fase.equals("Fase: Direito Preferência")) {

                    texto += "\n " + Util.Texto.alinharEsquerda(fase, 50);

                    List<String> ids = new ArrayList<>();
                    sql = "SELECT F.ID_FORNECEDOR \tFROM OBTANIX_PREGAO_LANCE LPL\n"
                            + "\t\tINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LPL.ID_FORNECEDOR\n"
                            + "\t\t\tAND LPL.ID_ORGAO = F.ID_ORGAO\n"
                            + "\tWHERE LPL.ID_PROCESSO_ITEM = " + qry.getInt(4) + "\n"
                            + "    AND LPL.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "    AND LPL.STATUS = 300 \n"
                            + "ORDER BY LPL.HORA";
                    EddyDataSource.Query rs_fornecedores_direito = acesso.newQuery(sql);
                    while (rs_fornecedores_direito.next()) {
                        ids.add(rs_fornecedores_direito.getString("ID_FORNECEDOR"));
                    }

                    if (!ids.isEmpty()) {
                        sql = "SELECT F.NOME, LPL.VALOR_UNITARIO, LPL.HORA \n"
                                + "FROM OBTANIX_PREGAO_LANCE LPL \n"
                                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LPL.ID_FORNECEDOR \n"
                                + "    AND F.ID_ORGAO = LPL.ID_ORGAO \n"
                                + "WHERE LPL.ID_PROCESSO_ITEM = " + qry.getInt(4)
                                + "    AND LPL.ID_FORNECEDOR IN(" + Util.colocarVirgula(ids) + ")\n"
                                + "AND LPL.HORA = (SELECT MAX(HORA)\n"
                                + "\t                FROM OBTANIX_PREGAO_LANCE\n"
                                + "\t                WHERE ID_FORNECEDOR = LPL.ID_FORNECEDOR\n"
                                + "\t                AND ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM\n"
                                + "\t                AND STATUS <> 300) \n"
                                + "ORDER BY LPL.HORA";
                        ResultSet rs_fase_direito = acesso.getQuery(sql);
                        while (rs_fase_direito.next()) {
                            String linha = "";
                            linha += Util.Texto.alinharEsquerda(rs_fase_direito.getString(1), 35); //nome
                            linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(rs_fase_direito.getDouble(2) + 0.00005, 4)).replace(".", ","), 12) + " ";// vl unitario

                            // These declined lines show a percentage built from the constant
                            // 0.005, not from the row.
                            linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(0.005, 2)).replace(".", ","), 6) + "% ";
                            linha += Util.Texto.alinharEsquerda(Util.parseSqlToBrTime(rs_fase_direito.getTime(3)), 9);

                            linha += Util.Texto.alinharEsquerda("Declinou", 17);
                            texto += "\n" + linha;

                        }
                        rs_fase_direito.close();
                    }

                    if (adicionarVencedorDireitoPreferencia) {
                        String linha = "";
                        linha += Util.Texto.alinharEsquerda(empresa, 35); //nome
                        linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(getVlUnitarioDireitoPreferencia(qry.getInt(4)) + 0.00005, 4)).replace(".", ","), 12) + " ";// vl unitario
                        linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(porcentagem + 0.005, 2)).replace(".", ","), 6) + "% ";
                        linha += Util.Texto.alinharEsquerda(hora, 9);

                        linha += Util.Texto.alinharEsquerda(isDireitoPreferencia ? "Inabilitado" : "", 17);
                        texto += "\n" + linha;
                    }
                    fase = "Fase: Negociação";
                }
                
                // The phase header is written once per item, before the first negotiation line.
                if (!entrou) {
                    texto += "\n\n" + "  " + Util.Texto.alinharEsquerda(fase, 50) + "\n";
                    entrou = true;
                }

                // On failed items, the last character of the board (normally a newline) is cut and
                // " - Item Fracassado" appended, unless the trimmed text ends with "Classificado".
                if(isItemFracassado && !texto.trim().endsWith("Classificado")){
                    texto = texto.substring(0, texto.length() - 1).trim() + " - Item Fracassado\n";
                }
                
                // Status-0 negotiations print no line.
                if (qry2.getInt(4) != 0) {
                    String linha = "";
                    linha += Util.Texto.alinharEsquerda(empresa, 35);
                    linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(vl_unitario + 0.00005, 4)).replace(".", ","), 12) + " ";
                    linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(porcentagem + 0.005, 2)).replace(".", ","), 6) + "% ";
                    linha += Util.Texto.alinharEsquerda(hora, 9);
                    linha += Util.Texto.alinharEsquerda(situacao, 17) + "\n";

                    texto += linha;
                }
            }
            
            // A failed item with no negotiation header but marked failed in negotiation reuses the
            // supplier, value, time and percentage left over from the last bid-round line to print
            // one negotiation line.
            if (isItemFracassado && !entrou && itemFracassouNaNegociacao(qry.getInt(4)) && !empresa.trim().isEmpty()) {
                texto += "\n\n" + "  " + Util.Texto.alinharEsquerda("Fase: Negociação", 50) + "\n";

                String linha = "";
                linha += Util.Texto.alinharEsquerda(empresa, 35);
                linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor(vl_unitario + 0.00005, 4)).replace(".", ","), 12) + " ";
                linha += Util.Texto.alinharDireita(new DecimalFormat("#0.00").format(Util.truncarValor(porcentagem + 0.005, 2)).replace(".", ","), 6) + "% ";
                linha += Util.Texto.alinharEsquerda(hora, 9);
                linha += Util.Texto.alinharEsquerda(" - Item fracassado", 17) + "\n";

                texto += linha;
            }
            qry2.getStatement().close();
            qry2.close();

        }
        return texto;

    }

    /**
     * Equality on five fields; the value is a Double that may be null, hence Objects.equals, while
     * the other four fields must be non-null on stored beans.
     */
    private boolean listaJaContemLance(List<Lances> listaLances, Lances item) {
        for (Lances lance : listaLances) {
            if (lance.getEmpresa().equals(item.getEmpresa())
                    && Objects.equals(lance.getVl_unitario(), item.getVl_unitario())
                    && lance.getHora().equals(item.getHora())
                    && lance.getSituacao().equals(item.getSituacao())
                    && lance.getDescricao_item().equals(item.getDescricao_item())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the supplier has any lance with status 0 or 1 on the item.
     */
    private boolean fornecedorTeveLancesItem(int id_fornecedor, int id_processo_item) {
        final String sql = "SELECT FIRST 1 1 \n"
                + "FROM OBTANIX_PREGAO_LANCE \n"
                + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "    AND ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "    AND STATUS IN(0, 1)";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next();
    }

    /**
     * Winner table for the whole process: suppliers with a status-3 negotiation, ordered by name,
     * each followed by its won items with brand, quantity, unit value and total. A query failure
     * shows an error message and returns an empty string, which empties the <RLT_VENCEDORES>
     * placeholder.
     */
    private String obterRelatorioVencedores() {
        String retorno = "";
        List<String> fornecedores = new ArrayList<>();

        String sql = "SELECT DISTINCT F.ID_FORNECEDOR, F.NOME \n"
                + "   FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n"
                + "       INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "           AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                + "       INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPN.ID_PROCESSO_ITEM \n"
                + "   WHERE LPI.ID_PROCESSO = " + Util.quotarStr(param_vet[17]) + "\n"
                + "       AND LPI.ID_MODALIDADE = " + id_modalidade
                + "       AND LPI.ID_EXERCICIO = " + Global.exercicio
                + "       AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "       AND LPN.STATUS = 3 \n"
                + "ORDER BY F.NOME";

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                // Id and name are kept together as "id|name" and split apart again in the loop
                // below.
                fornecedores.add(qry.getString("ID_FORNECEDOR") + "|" + qry.getString("NOME"));
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao buscar quadro de vencedores");
            ex.printStackTrace();
            return "";
        }

        for (String fornecedor : fornecedores) {
            retorno += "\n" + fornecedor.split("\\|")[1] + ":\n";

            sql = "SELECT lpi.ordem || ' - ' || lpi.descricao AS DESCRICAO, \n"
                    + "      lc.marca, \n"
                    + "      lpi.quantidade, \n"
                    + "      lpn.valor_unitario, \n"
                    + "      lpi.quantidade * lpn.valor_unitario AS VALOR_TOTAL\n"
                    + "FROM   obtanix_pregao_negociacao lpn\n"
                    + "       INNER JOIN obtanix_processo_item lpi\n"
                    + "               ON lpn.id_processo_item = lpi.id_processo_item\n"
                    + "       INNER JOIN fornecedor f\n"
                    + "               ON lpn.id_fornecedor = f.id_fornecedor\n"
                    + "                  AND lpn.id_orgao = f.id_orgao\n"
                    + "       INNER JOIN obtanix_cotacao lc\n"
                    + "               ON ( lc.id_processo_item = lpi.id_processo_item\n"
                    + "                    AND lc.id_fornecedor = lpn.id_fornecedor\n"
                    + "                    AND lc.id_orgao = lpn.id_orgao ) \n"
                    + "WHERE  lpi.id_processo = " + Util.quotarStr(param_vet[17]) + "\n"
                    + "      AND lpi.id_modalidade = " + id_modalidade + "\n"
                    + "      AND lpi.id_exercicio = " + Global.exercicio + "\n"
                    + "      AND lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "      AND lpn.status = 3 \n"
                    + "      AND f.id_fornecedor = " + fornecedor.split("\\|")[0] + " \n"
                    + "ORDER  BY f.nome, \n"
                    + "          lpi.ordem";
            try {
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    String descricao = qry.getString("DESCRICAO");
                    
                    String resultado = "";
                    if (descricao.length() > 45) {
                        
                        // quebra a descrição em linhas de até 45 caracteres, preferindo quebrar em espaços
                        int count = 0;
                        for (int i = 0; i < descricao.length(); i++) {
                            resultado += descricao.charAt(i);
                            // A wrap happens at each positive multiple of 45: if the output
                            // character at that position, shifted by breaks already added, is not
                            // a space, the scan moves left to the nearest space and inserts a
                            // newline before it; if it is a space, a newline is appended. Trace: a
                            // 60-character text whose last space before 45 sits at index 40
                            // becomes 40 characters, a newline, then the rest starting with that
                            // space.
                            if (i % 45 == 0 && i != 0) {
                                if (!String.valueOf(resultado.charAt(i + count)).equals(" ")) {
                                    for (int j = i; j > 0; j--) {
                                        if (String.valueOf(resultado.charAt(j)).equals(" ")) {
                                            String antes = resultado.substring(0, j);
                                            String depois = resultado.substring(j, resultado.length());
                                            resultado = antes + "\n" + depois;
                                            count++;
                                            break;
                                        }
                                    }
                                } else {
                                    resultado += "\n";
                                }
                            }
                        }
                        descricao = resultado;
                    }
                    
                    // The last or only description line is laid out at width 50 so brand and
                    // amounts start in a fixed column; earlier lines are kept as wrapped.
                    if (!descricao.contains("\n")) {
                        descricao = Util.Texto.alinharEsquerda(descricao, 50);
                    } else {
                        String[] partes = descricao.split("\n");
                        String texto = "";
                        for (int i = 0; i < partes.length; i++) {
                            if (i != partes.length - 1) {
                                texto += partes[i] + "\n";
                            }
                        }
                        descricao = texto + Util.Texto.alinharEsquerda(partes[partes.length - 1], 50);
                    }
                    
                    // Amounts go through Util.parseSqlToBrFloat and are separated by single
                    // spaces; a null brand prints as "null".
                    retorno += descricao 
                            + qry.getString("MARCA") + " "
                            + Util.parseSqlToBrFloat(qry.getDouble("QUANTIDADE")) + " "
                            + Util.parseSqlToBrFloat(qry.getDouble("VALOR_UNITARIO")) + " "
                            + Util.parseSqlToBrFloat(qry.getDouble("VALOR_TOTAL")) + "\n";
                }
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao buscar quadro de vencedores");
                ex.printStackTrace();
                return "";
            }
        }

        return retorno;
    }

    /**
     * True when any status-2 or status-3 negotiation on the item has DIREITO_PREFERENCIA "S"; a
     * query error shows a message and returns false.
     */
    private boolean isDireitoPreferencia(int idProcessoItem) {
        String sql = "SELECT F.ID_FORNECEDOR, F.NOME, LPN.VALOR_UNITARIO, LPN.DIREITO_PREFERENCIA, \n"
                + "LPN.HORA \n"
                + "FROM FORNECEDOR F \n"
                + "    INNER JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "        AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                + "        AND LPN.STATUS IN(3, 2) \n"
                + "WHERE LPN.ID_PROCESSO_ITEM = " + idProcessoItem + "\n"
                + "    AND LPN.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "ORDER BY LPN.HORA";

        try {
            EddyDataSource.Query rs = acesso.newQuery(sql);
            while (rs.next()) {
                if (rs.getString("DIREITO_PREFERENCIA") != null && rs.getString("DIREITO_PREFERENCIA").equals("S")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar direito de preferência");
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * A row for the item and process in OBTANIX_COTACAO_FRACASSADO with ESTORNADO = 'N' means
     * failed. Otherwise the quotes decide; an error in this first query only shows a message and
     * falls through to them.
     */
    private boolean isItemFracassado(int idProcessoItem) {
        String sql = "SELECT 1 \n"
                + "FROM OBTANIX_COTACAO_FRACASSADO \n"
                + "WHERE ID_PROCESSO_ITEM = " + idProcessoItem + "\n"
                + " AND ID_PROCESSO = " + Util.quotarStr(param_vet[17]) + "\n"
                + " AND ESTORNADO = 'N'";

        try {
            EddyDataSource.Query rs = acesso.newQuery(sql);

            if (rs.next()) {
                return true;
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }

        sql = "SELECT DISTINCT ID_PROCESSO_ITEM, CLASSIFICACAO, VENCEDOR \n"
                + "FROM OBTANIX_COTACAO \n"
                + "WHERE ID_PROCESSO_ITEM =" + idProcessoItem + "\n"
                + " AND ID_ORGAO= " + Util.quotarStr(Global.Orgao.id);

        try {
            int count_item = 0;
            EddyDataSource.Query rs = acesso.newQuery(sql);

            while (rs.next()) {
                count_item++;
                // Any quote classified below 5000, or with VENCEDOR 2, means not failed; the first
                // clause reduces to CLASSIFICACAO < 5000. Trace: classifications 5000 and 10000
                // give true; 1 and 5000 give false.
                if (rs.getInt("CLASSIFICACAO") != 5000 && rs.getInt("CLASSIFICACAO") < 5000 || rs.getInt("VENCEDOR") == 2) {
                    return false;
                }
            }
            // No quote rows gives false; a query error here shows a message and returns true.
            return count_item == 0 ? false : true;

        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Value of the first status-400 lance on the item, or 0 when none exists.
     */
    private double getVlUnitarioDireitoPreferencia(int id_processo_item) {
        String sql = "SELECT VALOR_UNITARIO \n"
                + "FROM OBTANIX_PREGAO_LANCE \n"
                + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + " AND STATUS = 400";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble("VALOR_UNITARIO");
        }
        return 0;
    }

    /**
     * True only when the item row has PREGAO_STATUS 1 and PREGAO_NEGOCIADO "N".
     */
    private boolean itemFracassouNaNegociacao(int id_processo_item) {
        String sql = "SELECT PREGAO_STATUS, PREGAO_NEGOCIADO \n"
                + "FROM OBTANIX_PROCESSO_ITEM \n"
                + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getInt("PREGAO_STATUS") == 1 && qry.getString("PREGAO_NEGOCIADO").equals("N")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True unless some quote has a positive value from a supplier without a credential-stage
     * disqualification reason; an item with no quotes counts as without proposal.
     */
    private boolean isItemSemProposta(int id_processo_item) {
        boolean tem_proposta = false;
        String sql = "SELECT LC.ID_FORNECEDOR, VL_UNITARIO \n"
                + "FROM OBTANIX_COTACAO LC \n"
                + "WHERE LC.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND LC.ID_EXERCICIO = " + Global.exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            if (qry.getDouble("VL_UNITARIO") > 0 && !isFornecedorDesclassificadoCredenciamento(qry.getInt("ID_FORNECEDOR"))) {
                tem_proposta = true;
                break;
            }
        }

        return !tem_proposta;
    }

    /**
     * True when the item has any status-300 lance, the status the preference-phase output in this
     * class keys off.
     */
    private boolean teveFaseDireitoPreferencia(int id_processo_item) {
        String sql = "SELECT 1 \n"
                + "FROM OBTANIX_PREGAO_LANCE \n"
                + "WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND STATUS = 300";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the supplier's proponent row for this process and modality; a non-blank
     * MOTIVO_DESCLASSIFICACAO means disqualified. No row, or a null or blank reason, gives false.
     */
    private boolean isFornecedorDesclassificadoCredenciamento(int id_fornecedor) {

        String sql = "SELECT MOTIVO_DESCLASSIFICACAO \n"
                + "FROM OBTANIX_PROPONENTE \n"
                + "WHERE ID_PROCESSO = " + Util.quotarStr(param_vet[17]) + "\n"
                + "    AND ID_MODALIDADE = " + id_modalidade
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "    AND ID_FORNECEDOR = " + id_fornecedor;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString("MOTIVO_DESCLASSIFICACAO") != null && !qry.getString("MOTIVO_DESCLASSIFICACAO").trim().isEmpty();
        }

        return false;

    }

    /**
     * The main band iterates the one-row list from getRelatorio.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Bean for the dummy row; its only property is campo1.
     */
    public class Tabela {

        private String campo1;

        public String getCampo1() {
            return campo1;
        }

        public void setCampo1(String campo1) {
            this.campo1 = campo1;
        }
    }

    /**
     * Bean for both proponent subreports: supplier name and representative.
     */
    public class Proponente {

        private String proponentes;
        private String representantes;

        public String getProponentes() {
            return proponentes;
        }

        public void setProponentes(String proponentes) {
            this.proponentes = proponentes;
        }

        public String getRepresentantes() {
            return representantes;
        }

        public void setRepresentantes(String representantes) {
            this.representantes = representantes;
        }
    }

    /**
     * Bean shared by the proposal board and the classification subreport;
     * JRBeanCollectionDataSource reads it through these getters, so renaming a getter changes the
     * field name the report must use.
     */
    public class Lances {

        private String empresa;
        private Double vl_unitario;
        private String hora;
        private Double porcentagem;
        private String situacao;
        private String marca;
        private String fase;
        private String descricao_item;
        private String direito_preferencia;
        private String rodada;

        public String getEmpresa() {
            return empresa;
        }

        public void setEmpresa(String empresa) {
            this.empresa = empresa;
        }

        public Double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(Double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public String getHora() {
            return hora;
        }

        public void setHora(String hora) {
            this.hora = hora;
        }

        public Double getPorcentagem() {
            return porcentagem;
        }

        public void setPorcentagem(Double porcentagem) {
            this.porcentagem = porcentagem;
        }

        public String getMarca() {
            return marca;
        }

        public void setMarca(String marca) {
            this.marca = marca;
        }

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }

        public String getFase() {
            return fase;
        }

        public void setFase(String fase) {
            this.fase = fase;
        }

        public String getDescricao_item() {
            return descricao_item;
        }

        public void setDescricao_item(String descricao_item) {
            this.descricao_item = descricao_item;
        }

        public String getDireito_preferencia() {
            return direito_preferencia;
        }

        public void setDireito_preferencia(String direito_preferencia) {
            this.direito_preferencia = direito_preferencia;
        }

        public String getRodada() {
            return rodada;
        }

        public void setRodada(String rodada) {
            this.rodada = rodada;
        }
    }

    /**
     * Bean for the results subreport filled from sql3; every value is kept as a string.
     */
    public class Resultado {

        private String rodada;
        private String material_nome;
        private String descricao_fornecedor;
        private String valor_unitario;

        /**
         * Appends the ordinal mark, so "2" shows as "2ª"; a null round shows as "nullª".
         */
        public String getRodada() {
            return rodada + "ª";
        }

        public void setRodada(String rodada) {
            this.rodada = rodada;
        }

        public String getMaterial_nome() {
            return material_nome;
        }

        public void setMaterial_nome(String material_nome) {
            this.material_nome = material_nome;
        }

        public String getDescricao_fornecedor() {
            return descricao_fornecedor;
        }

        public void setDescricao_fornecedor(String descricao_fornecedor) {
            this.descricao_fornecedor = descricao_fornecedor;
        }

        public String getValor_unitario() {
            return valor_unitario;
        }

        public void setValor_unitario(String valor_unitario) {
            this.valor_unitario = valor_unitario;
        }
    }
}
