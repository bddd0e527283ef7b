/*
 * Builds pregão 0110/2024 with one item and a negotiated price, sets it as Global.processo and
 * checks the text of the Economia report. The second test checks the refusal when no process is
 * chosen.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.text.DecimalFormat;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Relatórios > Economia (RltEconomia → RptEconomia) on pregão 0110/2024: CANETA AZUL, 100 at 2,50 negotiated with PAPELARIA H11B at 2,00. */
public class EconomiaTest extends TesteBase {

    @Test
    public void economiaPorItemNegociado() throws Exception {
        // The process key values (id, modality, exercise, organ) are spliced into both the process
        // and item upserts.
        String p = "'01102024', 7, " + EXERCICIO + ", '" + ORGAO + "'";
        sql("update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO) values (" + p
                + ", '0110/2024', 'MATERIAL DE ESCRITORIO') matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, DESCRICAO, QUANTIDADE,"
                + " REFERENCIA, ORDEM) values (11001, " + p + ", 'CANETA AZUL', 100, 2.5, 1) matching (ID_PROCESSO_ITEM)",
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) values (1101, '" + ORGAO + "', 'PAPELARIA H11B') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into OBTANIX_PREGAO_NEGOCIACAO (ID_NEGOCIACAO, ID_FORNECEDOR, ID_ORGAO, ID_PROCESSO_ITEM, VALOR_UNITARIO, STATUS)"
                + " values (11001, 1101, '" + ORGAO + "', 11001, 2, 3) matching (ID_NEGOCIACAO)");
        DlgBuscaProcesso.Processo processo = new DlgBuscaProcesso.Processo();
        processo.setId_processo("01102024");
        processo.setId_modalidade(7);
        processo.setProcesso("0110/2024");
        processo.setObjeto("MATERIAL DE ESCRITORIO");
        // The report takes its process from Global.processo, which is set here by hand as the
        // search dialog would set it.
        Global.processo = processo;
        menu("Relatórios", "Economia");
        clicar(botao(janela(RltEconomia.class), "F7"));
        String texto = relatorioAberto();
        DecimalFormat f = new DecimalFormat("#,##0.00");
        // The item's economy is 100 × (2,50 − 2,00) = 50. It is expected with the reference and
        // negotiated prices, all formatted with the same pattern in the default locale.
        for (String valor : new String[]{"0110/2024", "PREGÃO", "1 - CANETA AZUL", "PAPELARIA H11B", f.format(2.5), f.format(2), f.format(50)}) {
            assertTrue(valor + " in " + texto, texto.contains(valor));
        }
    }

    @Test
    public void recusadoSemProcesso() throws Exception {
        Global.processo = null;
        menu("Relatórios", "Economia");
        // With no process, the menu first opens the process search; disposing of it leaves the
        // report window open with nothing chosen.
        SwingUtilities.invokeLater(janela(DlgBuscaProcesso.class)::dispose);
        Window dlg = janela(RltEconomia.class);
        clicar(botao(dlg, "F7"));
        assertEquals("Selecione um processo licitatório!", mensagem());
        SwingUtilities.invokeLater(dlg::dispose);
    }
}
