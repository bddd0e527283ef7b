/*
 * Drives the estimate screen on processes built by DadosLicitacao.processo. One test imports round
 * prices from a requisition's supplier quotes, edits one of them, and checks the stored rounds and
 * VL_ESTIMADO. The other writes rounds by SQL and compares the total under both modes that
 * Global.calcularEstimativaPorValorUnitario selects.
 */
package obtanix;

import static obtanix.DadosLicitacao.*;
import static org.junit.Assert.*;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/** Estimate of a process (Licitação > Estimativa): rounds of reference prices, imported from the requisitions' quotations, and the total. */
public class EstimativaTest extends TesteBase {

    private static void estimativa(int item, int rodada, double preco) throws Exception {
        // One round price of an item: ID_ESTIMATIVA is the round number, and ID_LOTE_ITEM is
        // always 0.
        sql("insert into OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, ID_LOTE_ITEM, PRECO_UNITARIO) values (" + item + ", " + rodada + ", 0, " + preco + ")");
    }

    @Test
    public void importaAsCotacoesDaRequisicaoEGravaOValorEstimado() throws Exception {
        entrar();
        String id = "97022024";
        // Zero reference prices, so the estimate comes only from imported quotes.
        processo(id, 0, new double[][]{{10, 0}, {3, 0}});
        String rcms = " (97021, 2024, '" + ORGAO + "', ";
        // Requisition 97021 is linked to both process items through OBTANIX_MEMORIAL_RCMS. Item 1
        // (10 units) is quoted 55 by ALFA and 65 by BETA; item 2 (3 units) is quoted 60 by ALFA
        // and 0 by BETA.
        sql("delete from RCMS_FORNECE_ITEM where ID_RCMS = 97021", "delete from RCMS_FORNECEDOR where ID_RCMS = 97021",
                "delete from RCMS_ITEM where ID_RCMS = 97021", "delete from OBTANIX_MEMORIAL_RCMS where ID_RCMS = 97021",
                "delete from RCMS where ID_RCMS = 97021",
                "insert into RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, EXCLUIDA) values" + rcms + "'N')",
                "insert into RCMS_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REGRCMS, ID_MATERIAL, QUANTIDADE) values" + rcms + "9702101, '9702001', 10)",
                "insert into RCMS_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REGRCMS, ID_MATERIAL, QUANTIDADE) values" + rcms + "9702102, '9702002', 3)",
                "insert into OBTANIX_MEMORIAL_RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO_ITEM, QUANTIDADE) values" + rcms + item(id, 1) + ", 10)",
                "insert into OBTANIX_MEMORIAL_RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO_ITEM, QUANTIDADE) values" + rcms + item(id, 2) + ", 3)",
                "insert into RCMS_FORNECEDOR (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR) values" + rcms + ALFA + ")",
                "insert into RCMS_FORNECEDOR (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR) values" + rcms + BETA + ")",
                // the suppliers' totals of each requisition item: the unit price is the total over the quantity; a zero price is no quote
                "insert into RCMS_FORNECE_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REGRCMS, ID_FORNECEDOR, VALOR) values" + rcms + "9702101, " + ALFA + ", 55)",
                "insert into RCMS_FORNECE_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REGRCMS, ID_FORNECEDOR, VALOR) values" + rcms + "9702102, " + ALFA + ", 60)",
                "insert into RCMS_FORNECE_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REGRCMS, ID_FORNECEDOR, VALOR) values" + rcms + "9702101, " + BETA + ", 65)",
                "insert into RCMS_FORNECE_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REGRCMS, ID_FORNECEDOR, VALOR) values" + rcms + "9702102, " + BETA + ", 0)");
        menu("Licitação", "Estimativa");
        EstimativaCad cad = painel(EstimativaCad.class);
        JLabel total = (JLabel) campo(cad, "txtValorEstimado");
        JComboBox rodada = (JComboBox) campo(cad, "txtEstimativa");
        JTable itens = (JTable) campo(cad, "tblItem");
        clicarLink(cad, "Importar Cotações");
        // Confirmed with YES; the empty naTela that follows waits for the import queued on the
        // event thread.
        assertEquals("Deseja realmente importar as cotações?", mensagem(JOptionPane.YES_OPTION));
        naTela(() -> { });
        // One round per supplier gives two rounds.
        assertEquals(2, rodada.getItemCount());
        // Average of totals: item 1 is (55 + 65) / 2 = 60, and item 2 is ALFA's 60 alone, since
        // BETA's zero is no quote; 60 + 60 = 120.
        assertEquals("R$ 120,0000", total.getText());
        naTela(() -> rodada.setSelectedIndex(1));
        // Round 2 is BETA's, so item 1 shows 65 / 10 = 6,50.
        assertEquals("6,50", itens.getValueAt(0, 5));
        naTela(() -> itens.setRowSelectionInterval(1, 1));
        clicarLink(cad, "Alterar");
        // Item 2 gets 22,5 in round 2, so its totals become 60 and 3 × 22,5 = 67,5.
        naTela(() -> itens.setValueAt("22,5", 1, 5));
        clicarLink(cad, "Salvar");
        // Item 2 now averages (60 + 67,5) / 2 = 63,75, giving a total of 60 + 63,75 = 123,75.
        assertEquals("R$ 123,7500", total.getText());
        clicar(botao(cad, "Salvar & Fechar"));
        assertEquals("Deseja salvar o valor estimado no Processo em questão?", mensagem(JOptionPane.YES_OPTION));
        naTela(() -> { });
        assertFalse(cad.isShowing());
        // Round 1 holds ALFA's unit prices, 55/10 = 5.5 and 60/3 = 20.0. Round 2 holds BETA's 6.5
        // and the typed 22.5.
        assertEquals("970201;1;5.5\n970201;2;6.5\n970202;1;20.0\n970202;2;22.5\n", linhas("select ID_PROCESSO_ITEM, ID_ESTIMATIVA, PRECO_UNITARIO"
                + " from OBTANIX_ESTIMATIVA where ID_PROCESSO_ITEM in (" + item(id, 1) + ", " + item(id, 2) + ") order by 1, 2"));
        // The YES on the question wrote the total into the process.
        assertEquals("123.75\n", linhas("select VL_ESTIMADO from OBTANIX_PROCESSO where ID_PROCESSO = '" + id + "'"));
    }

    /** The item's estimate is the average of its quotes' totals (zero prices left out), rounded to 4 decimals; or, configured so, the average unit price rounded, times the quantity. */
    @Test
    public void valorEstimadoPelaMediaDosTotaisOuDosUnitarios() throws Exception {
        entrar();
        String id = "97082024";
        processo(id, 0, new double[][]{{1000, 0}, {3, 0}});
        // Prices with a fifth decimal place make the two modes round differently.
        estimativa(item(id, 1), 1, 1.00001);
        estimativa(item(id, 1), 2, 1.00002);
        estimativa(item(id, 2), 1, 0.33333);
        estimativa(item(id, 2), 2, 0);
        String[] totais = new String[2];
        try {
            for (int i = 0; i < 2; i++) {
                // Pass 0 averages totals and pass 1 averages unit prices; the finally block
                // restores false so other tests see the default.
                Global.calcularEstimativaPorValorUnitario = i == 1;
                menu("Licitação", "Estimativa");
                EstimativaCad cad = painel(EstimativaCad.class);
                totais[i] = ((JLabel) campo(cad, "txtValorEstimado")).getText();
                clicar(botao(cad, "Cancelar"));
            }
        } finally {
            Global.calcularEstimativaPorValorUnitario = false;
        }
        // Item 1's totals, 1000,01 and 1000,02, average 1000,015. Item 2 has 0,99999 once the zero
        // round is left out, which rounds to 1,0000. The total is 1001,0150.
        assertEquals("R$ 1.001,0150", totais[0]);
        // Item 1's unit average of 1,000015 rounds to 1,0000, times 1000 is 1000. Item 2's 0,33333
        // rounds to 0,3333, times 3 is 0,9999. The total is 1000,9999.
        assertEquals("R$ 1.000,9999", totais[1]);
    }
}
