/*
 * Builds the data and header values for a JasperReports listing of one exercise's processes for
 * one organ, where each row pairs a process with its winning supplier, its contract or ata when
 * one exists, and its count of proponents. obterFonteDados wraps the beans from getRelatorio,
 * which builds one SQL text from the constructor's final fields, runs it through the shared Acesso
 * and maps each row to a Tabela. parametrosRelatorio fills the header values on its own from a
 * CONTABIL_ORGAO row. No field changes after construction, so an instance builds the same SQL text
 * on every call.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptProcessosExercicio extends ModeloAbstratoRelatorio {

    /**
     * Connection wrapper used for both queries, the report rows and the organ header.
     */
    private final Acesso acesso;
    /**
     * Exercise id, concatenated unquoted into every WHERE clause and also used in the report
     * title.
     */
    private final int id_exercicio;
    /**
     * Organ id, quoted through Util.quotarStr into every WHERE clause of the row query; the header
     * query does not use it.
     */
    private final String id_orgao;
    /**
     * Modality filter, where 0 adds no condition. Any other value appends "AND P.ID_MODALIDADE =
     * n" to every union part. With 3, the parts fixed to modality 7 can match nothing. With 7, the
     * parts fixed to "<> 7" can match nothing.
     */
    private final int id_modalidade;
    /**
     * Chooses the query shape: false gives two union parts with contracts only, true gives six
     * parts covering contracts, atas and processes with neither. It also chooses the column titles
     * set on each bean.
     */
    private final boolean relatorioGeral;
    /**
     * When true, the contract parts keep only rows whose contract id is at most 8 characters long.
     * For example, "12345678" is kept and "123456789" is dropped. The ata parts and the
     * no-contract parts never get this filter.
     */
    private final boolean desconsiderarAditivos;

    /**
     * Only stores the filters; no query runs until the data source or the parameters are
     * requested. The modalidade argument becomes id_modalidade, and relatorio is passed on to the
     * base class.
     */
    public RptProcessosExercicio(Acesso acesso, int id_exercicio, String id_orgao, int modalidade, boolean relatorioGeral, String relatorio, boolean desconsiderarAditivos) {
        super(1, relatorio);
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.id_modalidade  = modalidade;        
        this.relatorioGeral = relatorioGeral;
        this.desconsiderarAditivos = desconsiderarAditivos;
    }

    /**
     * Builds the SQL for the chosen mode, runs it, and converts every row into a formatted Tabela.
     * It returns a raw List that always holds at least one bean.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        String sql;

        // Every union part must select the same twelve columns in the same order with compatible
        // types. Adding or moving a column in one part means changing all parts of that branch,
        // and the Tabela mapping below reads them by alias.
        if (!this.relatorioGeral){
            // Two parts joined by UNION, which also drops rows that are exact duplicates across
            // them. The first part takes processes of any modality but 7, goes through their items
            // to quotations with LC.VENCEDOR = 2, and matches contracts on P.PROCESSO, modality,
            // organ and the quotation's supplier. The second part takes modality 7 processes
            // through OBTANIX_PREGAO_NEGOCIACAO rows with STATUS 3, reaching quotations and
            // contracts by the negotiation's supplier. QTDE_PARTICIPANTES is a correlated count of
            // OBTANIX_PROPONENTE rows sharing process, modality, organ and exercise. ORDER BY 1
            // sorts by NUMERO_OBTANIX.
            sql = "SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, M.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO, \n" +
        "C.ID_CONTRATO AS ID_CONTRATO, C.VALOR AS VALOR_CONTRATO, C.DT_INICIO AS DATA_INICIO, C.DT_TERMINO AS DATA_FIM, \n" +
        "F.NOME AS FORNECEDOR_VENCEDOR, (SELECT COUNT(1) \n" +
        "								FROM OBTANIX_PROPONENTE P_ \n" +
        "								WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "									AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "									AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "									AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES," +
        "C.DT_INICIO AS DT_ASSINATURA,C.DT_TERMINO AS DT_VIGENCIA\n" +
        "FROM OBTANIX_PROCESSO P\n" +
        "	INNER JOIN OBTANIX_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE\n" +
        "	INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
        "		AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "		AND I.ID_ORGAO = P.ID_ORGAO \n" +
        "		AND I.ID_EXERCICIO = P.ID_EXERCICIO\n" +
        "	INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
        "	INNER JOIN CONTABIL_CONTRATO C ON C.ID_PROCESSO = P.PROCESSO \n" +
        "		AND C.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "		AND C.ID_ORGAO = P.ID_ORGAO \n" +
        "		AND C.ID_FORNECEDOR = LC.ID_FORNECEDOR\n" +
        "	INNER JOIN FORNECEDOR F ON LC.ID_FORNECEDOR = F.ID_FORNECEDOR AND LC.ID_ORGAO = F.ID_ORGAO\n" +
        "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "	AND P.ID_EXERCICIO = " + id_exercicio + "\n" +
        "	AND P.ID_MODALIDADE <> 7 \n" +
        "	AND LC.VENCEDOR = 2\n" +
        (this.desconsiderarAditivos==true?"\n and CHAR_LENGTH(C.ID_CONTRATO) <= 8\n":"") +
        ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n" +
        "UNION\n" +
        "SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, LM.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO, \n" +
       " 				CR.ID_CONTRATO AS ID_CONTRATO, CR.VALOR AS VALOR_CONTRATO, CR.DT_INICIO AS DATA_INICIO, CR.DT_TERMINO AS DATA_FIM, \n" +
       " 				F.NOME AS FORNECEDOR_VENCEDOR," +
        "(SELECT COUNT(1) \n" +
        "							   FROM OBTANIX_PROPONENTE P_ \n" +
        "							   WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "							       AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "								   AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "								   AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES," +
        "CR.DT_INICIO AS DT_ASSINATURA,CR.DT_TERMINO AS DT_VIGENCIA\n" +
       " FROM OBTANIX_PREGAO_NEGOCIACAO PN\n" +
       " 	INNER JOIN OBTANIX_PROCESSO_ITEM I ON PN.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
       " 	INNER JOIN FORNECEDOR F ON PN.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
       " 		AND PN.ID_ORGAO = F.ID_ORGAO\n" +
       " 	INNER JOIN OBTANIX_COTACAO C ON (C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" +
       " 		AND C.ID_FORNECEDOR = PN.ID_FORNECEDOR \n" +
       " 		AND C.ID_ORGAO = PN.ID_ORGAO)\n" +
       " 	INNER JOIN OBTANIX_PROCESSO P ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
       " 		AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
       " 		AND I.ID_EXERCICIO = P.ID_EXERCICIO \n" +
       " 		AND I.ID_ORGAO = P.ID_ORGAO\n" +
       " 	INNER JOIN OBTANIX_MODALIDADE LM ON LM.ID_MODALIDADE = P.ID_MODALIDADE\n" +
       " 	INNER JOIN CONTABIL_CONTRATO CR ON CR.ID_PROCESSO = P.PROCESSO \n" +
       " 		AND CR.ID_MODALIDADE = P.ID_MODALIDADE \n" +
       " 		AND CR.ID_ORGAO = P.ID_ORGAO \n" +
       " 		AND CR.ID_FORNECEDOR = C.ID_FORNECEDOR\n" +
       " WHERE P.ID_EXERCICIO = " + id_exercicio + "	AND P.ID_MODALIDADE = 7 \n" +
       " 	AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
       " 	AND PN.STATUS = 3\n" +
       (this.desconsiderarAditivos==true?"\n and CHAR_LENGTH(CR.ID_CONTRATO) <= 8\n":"") +
       ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n" +
       " ORDER BY 1";
        } else{
            // Six union parts, in three pairs, each split into modality other than 7 (via
            // quotations with VENCEDOR 2) and modality 7 (via negotiations with STATUS 3). The
            // contract pair matches the short mode but adds the suffix " - CONTRATO" to the id.
            // The ata pair joins obtanix_ataregistro by process, organ and supplier and suffixes "
            // - ATA". Its value is the sum of valor times quantidade over the ata's items, so
            // items 2 × 10.50 and 3 × 4.00 give 21 + 12 = 33. The last pair keeps processes with
            // no ata and no contract on process and organ, through NOT EXISTS, and sets the
            // contract, value and date columns to null.
            sql = "SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, M.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO, \n" +
        "(C.ID_CONTRATO || ' - CONTRATO') AS ID_CONTRATO, C.VALOR AS VALOR_CONTRATO, C.DT_INICIO AS DATA_INICIO, C.DT_TERMINO AS DATA_FIM, \n" +
        "F.NOME AS FORNECEDOR_VENCEDOR, (SELECT COUNT(1) \n" +
        "								FROM OBTANIX_PROPONENTE P_ \n" +
        "								WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "									AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "									AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "									AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES," +
        "C.DT_INICIO AS DT_ASSINATURA,C.DT_TERMINO AS DT_VIGENCIA\n" +
        "FROM OBTANIX_PROCESSO P\n" +
        "	INNER JOIN OBTANIX_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE\n" +
        "	INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
        "		AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "		AND I.ID_ORGAO = P.ID_ORGAO \n" +
        "		AND I.ID_EXERCICIO = P.ID_EXERCICIO\n" +
        "	INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
        "	INNER JOIN CONTABIL_CONTRATO C ON C.ID_PROCESSO = P.PROCESSO \n" +
        "		AND C.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "		AND C.ID_ORGAO = P.ID_ORGAO \n" +
        "		AND C.ID_FORNECEDOR = LC.ID_FORNECEDOR\n" +
        "	INNER JOIN FORNECEDOR F ON LC.ID_FORNECEDOR = F.ID_FORNECEDOR AND LC.ID_ORGAO = F.ID_ORGAO\n" +
        "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "	AND P.ID_EXERCICIO = " + id_exercicio + "\n" +
        "	AND P.ID_MODALIDADE <> 7 \n" +
        "	AND LC.VENCEDOR = 2\n" +
        (this.desconsiderarAditivos==true?"\n and CHAR_LENGTH(C.ID_CONTRATO) <= 8\n":"") +
        ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n" +
        "UNION\n" +
        "SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, LM.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO, \n" +
       " 				(CR.ID_CONTRATO || ' - CONTRATO') AS ID_CONTRATO, CR.VALOR AS VALOR_CONTRATO, CR.DT_INICIO AS DATA_INICIO, CR.DT_TERMINO AS DATA_FIM, \n" +
       " 				F.NOME AS FORNECEDOR_VENCEDOR," +
        "(SELECT COUNT(1) \n" +
        "							   FROM OBTANIX_PROPONENTE P_ \n" +
        "							   WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "							       AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "								   AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "								   AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES," +
        "CR.DT_INICIO AS DT_ASSINATURA,CR.DT_TERMINO AS DT_VIGENCIA\n" +
       " FROM OBTANIX_PREGAO_NEGOCIACAO PN\n" +
       " 	INNER JOIN OBTANIX_PROCESSO_ITEM I ON PN.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
       " 	INNER JOIN FORNECEDOR F ON PN.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
       " 		AND PN.ID_ORGAO = F.ID_ORGAO\n" +
       " 	INNER JOIN OBTANIX_COTACAO C ON (C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" +
       " 		AND C.ID_FORNECEDOR = PN.ID_FORNECEDOR \n" +
       " 		AND C.ID_ORGAO = PN.ID_ORGAO)\n" +
       " 	INNER JOIN OBTANIX_PROCESSO P ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
       " 		AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
       " 		AND I.ID_EXERCICIO = P.ID_EXERCICIO \n" +
       " 		AND I.ID_ORGAO = P.ID_ORGAO\n" +
       " 	INNER JOIN OBTANIX_MODALIDADE LM ON LM.ID_MODALIDADE = P.ID_MODALIDADE\n" +
       " 	INNER JOIN CONTABIL_CONTRATO CR ON CR.ID_PROCESSO = P.PROCESSO \n" +
       " 		AND CR.ID_MODALIDADE = P.ID_MODALIDADE \n" +
       " 		AND CR.ID_ORGAO = P.ID_ORGAO \n" +
       " 		AND CR.ID_FORNECEDOR = C.ID_FORNECEDOR\n" +
       " WHERE P.ID_EXERCICIO = " + id_exercicio + "	AND P.ID_MODALIDADE = 7 \n" +
       " 	AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
       " 	AND PN.STATUS = 3\n" +
       (this.desconsiderarAditivos==true?"\n and CHAR_LENGTH(CR.ID_CONTRATO) <= 8\n":"") +
       ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n"+
        "UNION\n"+
        "                               SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, M.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO, \n" +
        "(A.id_ataregistro || ' - ATA') AS ID_CONTRATO, (select sum(ai.valor * ai.quantidade) from obtanix_ataregistro_item ai where\n" +
        "                                  ai.id_ataregistro = a.id_ataregistro\n" +
        "                                  and ai.id_exercicio = a.id_exercicio\n" +
        "                                  and ai.id_orgao = a.id_orgao) AS VALOR_CONTRATO,\n" +
        "a.inicio AS DATA_INICIO, a.termino AS DATA_FIM,F.NOME AS FORNECEDOR_VENCEDOR, (SELECT COUNT(1)\n" +
        "                                FROM OBTANIX_PROPONENTE P_ \n" +
        "                                WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "                                    AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "                                    AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "                                    AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES,A.DT_ATA AS DT_ASSINATURA,A.TERMINO AS DT_VIGENCIA\n" +
        "FROM OBTANIX_PROCESSO P\n" +
        "    INNER JOIN OBTANIX_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE\n" +
        "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
        "        AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "        AND I.ID_ORGAO = P.ID_ORGAO \n" +
        "        AND I.ID_EXERCICIO = P.ID_EXERCICIO\n" +
        "    INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
        "    INNER JOIN obtanix_ataregistro A ON A.id_processo = P.PROCESSO\n" +
        "        AND A.id_orgao = P.ID_ORGAO\n" +
        "        AND A.ID_FORNECEDOR = LC.ID_FORNECEDOR\n" +
        "    INNER JOIN FORNECEDOR F ON A.ID_FORNECEDOR = F.ID_FORNECEDOR AND A.ID_ORGAO = F.ID_ORGAO\n" +
        "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "	AND P.ID_EXERCICIO = " + id_exercicio + "\n" +
        "    AND P.ID_MODALIDADE <> 7 \n" +
        "    AND LC.VENCEDOR = 2\n" +
        ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n" +
        "\n" +
        "UNION\n" +
        "SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, LM.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO,\n" +
        "(A.id_ataregistro || ' - ATA') AS ID_CONTRATO, (select sum(ai.valor * ai.quantidade) from obtanix_ataregistro_item ai where\n" +
        "                                  ai.id_ataregistro = a.id_ataregistro\n" +
        "                                  and ai.id_exercicio = a.id_exercicio\n" +
        "                                  and ai.id_orgao = a.id_orgao) AS VALOR_CONTRATO,\n" +
        "a.inicio AS DATA_INICIO, a.termino AS DATA_FIM,F.NOME AS FORNECEDOR_VENCEDOR, (SELECT COUNT(1)\n" +
        "                                FROM OBTANIX_PROPONENTE P_ \n" +
        "                                WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "                                    AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "                                    AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "                                    AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES,A.DT_ATA AS DT_ASSINATURA,A.TERMINO AS DT_VIGENCIA\n" +
        "FROM OBTANIX_PREGAO_NEGOCIACAO PN\n" +
        "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON PN.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
        "\n" +
        "    INNER JOIN OBTANIX_COTACAO C ON (C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" +
        "        AND C.ID_FORNECEDOR = PN.ID_FORNECEDOR \n" +
        "        AND C.ID_ORGAO = PN.ID_ORGAO)\n" +
        "    INNER JOIN OBTANIX_PROCESSO P ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
        "        AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "        AND I.ID_EXERCICIO = P.ID_EXERCICIO \n" +
        "        AND I.ID_ORGAO = P.ID_ORGAO\n" +
        "    INNER JOIN OBTANIX_MODALIDADE LM ON LM.ID_MODALIDADE = P.ID_MODALIDADE\n" +
        "   INNER JOIN obtanix_ataregistro A ON A.id_processo = P.PROCESSO\n" +
        "        AND A.id_orgao = P.ID_ORGAO\n" +
        "        AND A.ID_FORNECEDOR = C.ID_FORNECEDOR\n" +
        "    INNER JOIN FORNECEDOR F ON A.ID_FORNECEDOR = F.ID_FORNECEDOR\n" +
        "        AND A.ID_ORGAO = F.ID_ORGAO\n" +
        "WHERE P.ID_EXERCICIO = " + id_exercicio + "	AND P.ID_MODALIDADE = 7 \n" +
        "	AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "	AND PN.STATUS = 3\n" +
         ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n" +
        "                              UNION\n" +
        "                               SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, M.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO, \n" +
        "null AS ID_CONTRATO,null AS VALOR_CONTRATO,\n" +
        "null AS DATA_INICIO, null AS DATA_FIM,F.NOME AS FORNECEDOR_VENCEDOR, (SELECT COUNT(1)\n" +
        "                                FROM OBTANIX_PROPONENTE P_ \n" +
        "                                WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "                                    AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "                                    AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "                                    AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES,null as dt_assinatura,null AS DT_VIGENCIA\n" +
        "FROM OBTANIX_PROCESSO P\n" +
        "    INNER JOIN OBTANIX_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE\n" +
        "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
        "        AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "        AND I.ID_ORGAO = P.ID_ORGAO \n" +
        "        AND I.ID_EXERCICIO = P.ID_EXERCICIO\n" +
        "    INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
        "    INNER JOIN FORNECEDOR F ON LC.ID_FORNECEDOR = F.ID_FORNECEDOR AND LC.ID_ORGAO = F.ID_ORGAO\n" +
        "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "	AND P.ID_EXERCICIO = " + id_exercicio + "\n" +
        "    AND P.ID_MODALIDADE <> 7 \n" +
        "    AND LC.VENCEDOR = 2\n" +
        ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n" +
        "    AND not exists (select 1 from obtanix_ataregistro a where a.id_processo = p.processo and a.id_orgao = p.id_orgao)\n" +
        "    and not exists (select 1 from contabil_contrato c where c.id_processo = p.processo and c.id_orgao = p.id_orgao)\n\n" +
        "UNION\n" +
        "SELECT DISTINCT P.ID_PROCESSO AS NUMERO_OBTANIX, LM.NOME AS MODALIDADE, P.DT_ABERTURA AS DATA_ABERTURA, P.OBJETO AS OBJETO,\n" +
        "null AS ID_CONTRATO, null AS VALOR_CONTRATO,null AS DATA_INICIO, null AS DATA_FIM,F.NOME AS FORNECEDOR_VENCEDOR, (SELECT COUNT(1)\n" +
        "                                FROM OBTANIX_PROPONENTE P_ \n" +
        "                                WHERE P_.ID_PROCESSO = P.ID_PROCESSO \n" +
        "                                    AND P_.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "                                    AND P_.ID_ORGAO = P.ID_ORGAO \n" +
        "                                    AND P_.ID_EXERCICIO = P.ID_EXERCICIO) AS QTDE_PARTICIPANTES,null as dt_assinatura,null AS DT_VIGENCIA\n" +
        "FROM OBTANIX_PREGAO_NEGOCIACAO PN\n" +
        "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON PN.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n" +
        "\n" +
        "    INNER JOIN OBTANIX_COTACAO C ON (C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n" +
        "        AND C.ID_FORNECEDOR = PN.ID_FORNECEDOR \n" +
        "        AND C.ID_ORGAO = PN.ID_ORGAO)\n" +
        "    INNER JOIN OBTANIX_PROCESSO P ON I.ID_PROCESSO = P.ID_PROCESSO \n" +
        "        AND I.ID_MODALIDADE = P.ID_MODALIDADE \n" +
        "        AND I.ID_EXERCICIO = P.ID_EXERCICIO \n" +
        "        AND I.ID_ORGAO = P.ID_ORGAO\n" +
        "    INNER JOIN OBTANIX_MODALIDADE LM ON LM.ID_MODALIDADE = P.ID_MODALIDADE\n" +
        "    INNER JOIN FORNECEDOR F ON c.ID_FORNECEDOR = F.ID_FORNECEDOR\n" +
        "        AND c.ID_ORGAO = F.ID_ORGAO\n" +
        "WHERE P.ID_EXERCICIO = " + id_exercicio + "	AND P.ID_MODALIDADE = 7 \n" +
        "	AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "	AND PN.STATUS = 3\n" +
         ((id_modalidade == 0) ? "" : "AND P.ID_MODALIDADE = " + id_modalidade) + "\n" +
        "    AND not exists (select 1 from obtanix_ataregistro a where a.id_processo = p.processo and a.id_orgao = p.id_orgao)\n" +
        "    and not exists (select 1 from contabil_contrato cc where cc.id_processo = p.processo and cc.id_orgao = p.id_orgao)"+
        " ORDER BY 1";
        }

        // Runs the text built above. The result depends on which branch was taken, but the column
        // aliases read below are the same in both.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // One bean per result row, in the ORDER BY 1 order the query returns.
        while (qry.next()) {
            // Tabela is an inner class, so each bean is tied to this report instance.
            Tabela tab = new Tabela();
            // The process number is passed through the "####/####" pattern of Util.mascarar rather
            // than shown raw.
            tab.setIdProcesso(Util.mascarar("####/####", qry.getString("NUMERO_OBTANIX")));
            tab.setModalidade(qry.getString("MODALIDADE"));
            tab.setDataAbertura(Util.parseSqlToBrDate(qry.getDate("DATA_ABERTURA")));
            tab.setObjeto(qry.getString("OBJETO"));
            // This uses a wider pattern than the process number. In the general report the id
            // already carries its " - CONTRATO" or " - ATA" suffix, and in the no-contract parts
            // the column is null.
            tab.setContrato(Util.mascarar("####/####################", qry.getString("ID_CONTRATO")));
            // The value is read as a double and stored as text formatted by
            // Util.parseSqlToBrFloat, so the bean never holds a number for it.
            tab.setValorContrato(Util.parseSqlToBrFloat(qry.getDouble("VALOR_CONTRATO")));
            tab.setFornecedor(qry.getString("FORNECEDOR_VENCEDOR"));
            // The count comes from the correlated subquery, so a process with no
            // OBTANIX_PROPONENTE rows shows 0.
            tab.setQtdParticipantes(qry.getInt("QTDE_PARTICIPANTES"));
            // In contract rows these two dates repeat DT_INICIO and DT_TERMINO. In ata rows they
            // come from DT_ATA and TERMINO, and in no-contract rows they are null.
            tab.setDataAssinatura(Util.parseSqlToBrDate(qry.getDate("DT_ASSINATURA")));
            tab.setDataVigencia(Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA")));
            // The titles are stored on every bean rather than passed as report parameters. The
            // "\n" breaks the header text over two lines, and the "/Ata" part appears only when
            // the general query may return atas.
            if (this.relatorioGeral){
                tab.setTituloContrato("Contrato\n/Ata");
            } else{
                tab.setTituloContrato("Contrato");
            }
            // Same choice for the value column's title, driven by the same flag as the contract
            // title above.
            if (this.relatorioGeral){
                tab.setTituloValor("Valor\nContrato/Ata");
            } else{
                tab.setTituloValor("Valor\nContrato");
            }
            // The bean is added before the progress step, so the count of progress steps always
            // matches the size of the list.
            lista.add(tab);
            // Advances the inherited progress once per row read, so a run with no rows never
            // advances it.
            super.incrementarProgresso();
        }

        // An empty result still yields one bean, with every String field null and qtdParticipantes
        // 0. This way the data source always holds a record.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }
        // The list is built fresh on each call, so calling obterFonteDados twice runs the query
        // twice.
        return lista;
    }

    /**
     * Fills the header parameters "orgao", "logo", "estado", "data" and "titulo". The report
     * template reads these names, so they must stay as they are.
     */
    protected void parametrosRelatorio(Map parametros) {

        // The icon starts with no image, which leaves "logo" null when the organ row has no stored
        // brasao.
        ImageIcon brasao = new ImageIcon();        
        // The organ is taken from Global.Orgao.id, not from the id_orgao given to the constructor,
        // so the header and the rows can refer to different organs.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Only the first row is read, and the values are fetched by position: 1 for NOME, 2 for
        // BRASAO, 4 for ESTADO. Reordering the SELECT list changes which column lands in each
        // parameter.
        qry.next();
        String orgao = qry.getString(1);
        byte[] brasao_bytes = qry.getBytes(2);
        String estado = qry.getString(4);
        
        // The stored bytes are decoded through the AWT Toolkit only when present;
        // Toolkit.createImage decodes lazily.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        parametros.put("orgao", orgao);        
        // This passes a java.awt.Image, not the ImageIcon, so the template's logo field must
        // accept an Image.
        parametros.put("logo", brasao.getImage());
        parametros.put("estado", estado);
        // The printed date is the moment the parameters are built, formatted by the same helper
        // used for the row dates.
        parametros.put("data", Util.parseSqlToBrDate(new Date()));
        // The title shows the exercise id as the plain int, with no formatting.
        parametros.put("titulo", "Processos do exercício de " + id_exercicio);
    }

    /**
     * Returns the data source for the report, built from the list getRelatorio builds when this is
     * called.
     */
    protected JRDataSource obterFonteDados() {
        // JRBeanCollectionDataSource reads each Tabela through its getters, so a report field such
        // as idProcesso maps to getIdProcesso. Renaming a getter renames the field the template
        // must use.
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * A row bean that holds values already formatted as text, except the participant count. Each
     * getter defines one report field name.
     */
    public class Tabela {
        private String idProcesso;
        private String modalidade;
        private String dataAbertura;
        private String dataAssinatura;        
        private String dataVigencia;
        private String objeto;
        private String contrato;
        private String valorContrato;
        private String fornecedor;
        /**
         * The only numeric field, so it stays 0 in the placeholder bean created for empty results.
         */
        private int qtdParticipantes;
        /**
         * Set per row instead of once per report, so every bean in a run carries the same title
         * text.
         */
        private String tituloContrato;
        private String tituloValor;

        /**
         * The getter and setter pairs below must keep standard JavaBean naming for the bean data
         * source to find them.
         */
        public String getIdProcesso() {
            return idProcesso;
        }

        public void setIdProcesso(String idProcesso) {
            this.idProcesso = idProcesso;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getDataAbertura() {
            return dataAbertura;
        }

        public void setDataAbertura(String dataAbertura) {
            this.dataAbertura = dataAbertura;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public String getValorContrato() {
            return valorContrato;
        }

        public void setValorContrato(String valorContrato) {
            this.valorContrato = valorContrato;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        /**
         * Returns an int, so the template field bound to qtdParticipantes must use an integer type
         * rather than String.
         */
        public int getQtdParticipantes() {
            return qtdParticipantes;
        }

        public void setQtdParticipantes(int qtdParticipantes) {
            this.qtdParticipantes = qtdParticipantes;
        }

        /**
         * The template reads this title from the current bean; each bean carries the same value,
         * set from relatorioGeral.
         */
        public String getTituloContrato() {
            return tituloContrato;
        }

        public void setTituloContrato(String tituloContrato) {
            this.tituloContrato = tituloContrato;
        }

        public String getTituloValor() {
            return tituloValor;
        }

        public void setTituloValor(String tituloValor) {
            this.tituloValor = tituloValor;
        }

        /**
         * Holds the signature date already formatted. It is null for no-contract rows in the
         * general report and for the placeholder bean.
         */
        public String getDataAssinatura() {
            return dataAssinatura;
        }

        public void setDataAssinatura(String dataAssinatura) {
            this.dataAssinatura = dataAssinatura;
        }

        /**
         * Holds the validity date already formatted, with the same null cases as dataAssinatura.
         */
        public String getDataVigencia() {
            return dataVigencia;
        }

        public void setDataVigencia(String dataVigencia) {
            this.dataVigencia = dataVigencia;
        }

    }
}
