/*
 * Tests the judgment screen against quotes seeded through DadosLicitacao's processo and cotacao
 * for the suppliers ALFA, BETA and GAMA, ids 97011, 97012 and 97013. abrir opens the screen and
 * waits for its judging thread; the tests then act on the screen and compare OBTANIX_COTACAO rows,
 * where the expected VENCEDOR is 2 for a winner, 1 for a loser and 0 on a failed item, together
 * with VL_LICITADO on the process.
 */
package obtanix;

import static obtanix.DadosLicitacao.*;
import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

/** Judgment (Licitação > Julgamento): winners by lowest price, ties, the global judgment, failed items and the reasons recorded. */
public class JulgamentoTest extends TesteBase {

    /**
     * Lists item, supplier and VENCEDOR for one process, sorted by item then supplier, which fixes
     * the order of the expected strings.
     */
    private static final String VENCEDORES = "select ID_PROCESSO_ITEM, ID_FORNECEDOR, VENCEDOR from OBTANIX_COTACAO where ID_PROCESSO = '%s' order by 1, 2";

    /** Opens the judgment of the process in focus from the menu and waits for it to judge and fill its tables. */
    private static JulgamentoCad abrir() throws Exception {
        menu("Licitação", "Julgamento");
        JulgamentoCad cad = painel(JulgamentoCad.class);
        // Waits up to 200 × 50 ms, 10 seconds, while field t1 is still unset or its thread is
        // running; on timeout the loop just ends and the assertions decide.
        for (int i = 0; i < 200 && (campo(cad, "t1") == null || ((Thread) campo(cad, "t1")).isAlive()); i++) {
            Thread.sleep(50);
        }
        // The empty task makes the screen finish work already posted to it before the tables are
        // read.
        naTela(() -> { });
        return cad;
    }

    /** Types the text (and ticks the box) of the reason dialog and confirms it. */
    private static void motivo(String texto, boolean valorMercado) throws Exception {
        Window dlg = janela(DlgFornecedorInabilitado.class);
        naTela(() -> {
            ((JTextArea) componente(dlg, JTextArea.class)).setText(texto);
            ((JCheckBox) componente(dlg, JCheckBox.class)).setSelected(valorMercado);
        });
        clicar(botao(dlg, "Confirmar"));
    }

    @Test
    public void julgaPeloMenorPrecoDeCadaItemERegistraAFonte() throws Exception {
        entrar();
        String id = "97042024";
        // BETA's 4.2 wins item 1 and ALFA's 90 wins item 2; VL_LICITADO 402.0 is 10 × 4.2 + 4 ×
        // 90, each winning price times the first number of its item's pair.
        processo(id, 0, new double[][]{{10, 5}, {4, 100}}, ALFA, BETA, GAMA);
        cotacao(id, 1, ALFA, 4.5);
        cotacao(id, 1, BETA, 4.2);
        cotacao(id, 1, GAMA, 4.8);
        cotacao(id, 2, ALFA, 90);
        cotacao(id, 2, BETA, 95);
        JulgamentoCad cad = abrir();
        assertEquals(2, ((JTable) campo(cad, "tblItem")).getRowCount());
        clicarLink(cad, " Alterar todas as Fontes");
        // The ticked box is stored as VALOR_MERCADO S, and the source is recorded only for each
        // item's winner.
        motivo("PESQUISA DE MERCADO", true);
        assertEquals("Lista(s) Atualizada(s)!", mensagem());
        clicar(botao(cad, "Salvar & Fechar"));
        assertFalse(cad.isShowing());
        assertEquals("970401;97011;1\n970401;97012;2\n970401;97013;1\n970402;97011;2\n970402;97012;1\n", linhas(String.format(VENCEDORES, id)));
        assertEquals("402.0\n", linhas("select VL_LICITADO from OBTANIX_PROCESSO where ID_PROCESSO = '" + id + "'"));
        assertEquals("970401;97012;PESQUISA DE MERCADO;S\n970402;97011;PESQUISA DE MERCADO;S\n", linhas("select ID_PROCESSO_ITEM, ID_FORNECEDOR,"
                + " FONTE, VALOR_MERCADO from OBTANIX_JULGAMENTO_MOTIVO where ID_PROCESSO = '" + id + "' order by 1"));
    }

    @Test
    public void empateDaDoisVencedoresEUmaCotacaoDesclassificadaNaoVence() throws Exception {
        entrar();
        String id = "97052024";
        processo(id, 0, new double[][]{{10, 5}}, ALFA, BETA, GAMA);
        cotacao(id, 1, ALFA, 4.2);
        cotacao(id, 1, BETA, 4.2);
        cotacao(id, 1, GAMA, 3.9);
        // CLASSIFICACAO 10000 marks GAMA's quote as disqualified, so its lowest 3.9 loses and ALFA
        // and BETA tie at 4.2 as two winners.
        sql("update OBTANIX_COTACAO set CLASSIFICACAO = 10000 where ID_PROCESSO = '" + id + "' and ID_FORNECEDOR = " + GAMA);
        JulgamentoCad cad = abrir();
        clicar(botao(cad, "Salvar & Fechar"));
        assertEquals("Há mais de um vencedor para um mesmo item, deseja continuar?", mensagem(JOptionPane.YES_OPTION));
        naTela(() -> { });
        assertFalse(cad.isShowing());
        assertEquals("970501;97011;2\n970501;97012;2\n970501;97013;1\n", linhas(String.format(VENCEDORES, id)));
    }

    @Test
    public void julgamentoGlobalDaOProcessoAoMenorTotalDeQuemCotouTodosOsItens() throws Exception {
        entrar();
        String id = "97062024";
        // Global judgment counts only suppliers who quoted every item: ALFA 10 × 4.5 + 4 × 90 =
        // 405, GAMA 10 × 4.8 + 4 × 88 = 400, while BETA quoted one item and loses despite its 1 on
        // item 1; GAMA wins both with 400.0.
        processo(id, 1, new double[][]{{10, 5}, {4, 100}}, ALFA, BETA, GAMA);
        cotacao(id, 1, ALFA, 4.5);
        cotacao(id, 2, ALFA, 90);
        cotacao(id, 1, BETA, 1);
        cotacao(id, 1, GAMA, 4.8);
        cotacao(id, 2, GAMA, 88);
        JulgamentoCad cad = abrir();
        clicar(botao(cad, "Salvar & Fechar"));
        assertEquals("970601;97011;1\n970601;97012;1\n970601;97013;2\n970602;97011;1\n970602;97013;2\n", linhas(String.format(VENCEDORES, id)));
        assertEquals("400.0\n", linhas("select VL_LICITADO from OBTANIX_PROCESSO where ID_PROCESSO = '" + id + "'"));
    }

    @Test
    public void ajusteManualDoJulgamentoGlobalListaQuemCotouTudoEEscolheOTerceiro() throws Exception {
        entrar();
        String id = "97092024";
        processo(id, 1, new double[][]{{10, 5}, {4, 100}}, ALFA, BETA, GAMA);
        // ALFA totals 10 × 4.5 + 4 × 80 = 365 and BETA and GAMA 405 each, so the automatic global
        // winner is ALFA.
        for (int f : new int[]{ALFA, BETA, GAMA}) {
            cotacao(id, 1, f, 4.5);
            cotacao(id, 2, f, f == ALFA ? 80 : 90);
        }
        JulgamentoCad cad = abrir();
        JTabbedPane abas = (JTabbedPane) campo(cad, "jTabbedPane1");
        JTable manual = (JTable) campo(cad, "jTableManualGlobal");
        naTela(() -> abas.setSelectedIndex(1));
        naTela(() -> { });
        // All three suppliers quoted every item, so the manual list has three rows.
        assertEquals(3, manual.getRowCount());
        naTela(() -> {
            ((JTable) campo(cad, "tblItem")).clearSelection();
            manual.setRowSelectionInterval(2, 2);
        });
        clicarLink(cad, "Alterar");
        // Ticking column 2 of the third row chooses it; the expected rows make GAMA, 97013, the
        // winner of both items in place of ALFA.
        naTela(() -> manual.setValueAt(true, 2, 2));
        clicarLink(cad, "Salvar");
        clicar(botao(cad, "Salvar & Fechar"));
        assertFalse(cad.isShowing());
        assertEquals("970901;97011;1\n970901;97012;1\n970901;97013;2\n970902;97011;1\n970902;97012;1\n970902;97013;2\n",
                linhas(String.format(VENCEDORES, id)));
    }

    @Test
    public void itemAcimaDaReferenciaFracassaComOMotivo() throws Exception {
        entrar();
        String id = "97072024";
        // Item 2's quotes of 110 and 120 are both above 100, the second number of its pair, so
        // with automatic failing on, that item fails.
        processo(id, 0, new double[][]{{10, 5}, {4, 100}}, ALFA, BETA);
        cotacao(id, 1, ALFA, 4.5);
        cotacao(id, 1, BETA, 4.8);
        cotacao(id, 2, ALFA, 110);
        cotacao(id, 2, BETA, 120);
        // The flag is global, so the finally restores it even when an assertion fails, keeping
        // other tests unaffected.
        Global.fracassarAutomaticamente = true;
        try {
            JulgamentoCad cad = abrir();
            JTabbedPane abas = (JTabbedPane) campo(cad, "jTabbedPane1");
            naTela(() -> abas.setSelectedIndex(2));
            naTela(() -> { });
            JTable fracassados = (JTable) campo(cad, "tblItensFracassados");
            assertEquals(1, fracassados.getRowCount());
            assertEquals("970.7002 - ITEM 2 DO " + id, fracassados.getValueAt(0, 1));
            clicarLink(cad, "Alterar todos os motivos");
            assertEquals("Deseja realmente alterar o motivo de todos os itens?", mensagem(JOptionPane.YES_OPTION));
            motivo("PRECO ACIMA DA REFERENCIA", false);
            clicar(botao(cad, "Salvar & Fechar"));
        } finally {
            Global.fracassarAutomaticamente = false;
        }
        // Failed item 970702 keeps both quotes with VENCEDOR 0 and the reason; VL_LICITADO 45.0
        // counts only item 1, 10 × 4.5.
        assertEquals("970701;97011;2;5000;\n970701;97012;1;5000;\n970702;97011;0;5000;PRECO ACIMA DA REFERENCIA\n"
                + "970702;97012;0;5000;PRECO ACIMA DA REFERENCIA\n", linhas("select ID_PROCESSO_ITEM, ID_FORNECEDOR, VENCEDOR, CLASSIFICACAO,"
                + " MOTIVO_FRACASSO from OBTANIX_COTACAO where ID_PROCESSO = '" + id + "' order by 1, 2"));
        assertEquals("970702;2;ITEM 2 DO " + id + ";N\n", linhas("select ID_PROCESSO_ITEM, ORDEM, DESCRICAO, ESTORNADO from OBTANIX_COTACAO_FRACASSADO"
                + " where ID_PROCESSO = '" + id + "'"));
        assertEquals("45.0\n", linhas("select VL_LICITADO from OBTANIX_PROCESSO where ID_PROCESSO = '" + id + "'"));
    }
}
