/*
 * Opens each report dialog of the Relatórios menu against one seeded pregão with two items and two
 * bidders, and checks that the rendered text holds the expected values. dados seeds every row once
 * per class, using string builders for items, bidders, quotes, bids and negotiations. processo
 * makes this pregão the current process before each test. relatorio opens a dialog, lets a test
 * set options, runs F7 and returns the text, and contem asserts substrings of it. Tests that
 * change rows undo the change in finally blocks, so later tests again see the seeded data.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.text.DecimalFormat;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports of the sessions and their minutes (menu Relatórios), on pregão 0111/2024 of commission ANA PREGOEIRA:
 * DETERGENTE NEUTRO (50 FR) won by LIMPA TUDO (3,50, bid 3,40, negotiated 3,30) over BRILHO (3,90, bid 3,80),
 * SABAO EM PO (20) won by BRILHO (12,00, negotiated 11,50) over LIMPA TUDO (13,00); ata de registro 0001/2024 of LIMPA TUDO.
 */
public class AtasRelatoriosTest extends TesteBase {

    /**
     * ID is the process key stored in the rows, and P is the number shown in the reports. F1, F2,
     * I1 and I2 are used both when seeding and in the expected texts, so the two cannot drift
     * apart.
     */
    static final String ID = "01112024", P = "0111/2024", F1 = "LIMPA TUDO LTDA", F2 = "BRILHO COMERCIAL", I1 = "DETERGENTE NEUTRO", I2 = "SABAO EM PO";
    /**
     * F gives two decimals for totals and quantities, and F4 gives four decimals for unit prices.
     * For example, F4.format(3.4) gives 3.4000 written with the default locale's separators.
     */
    static final DecimalFormat F = new DecimalFormat("#,##0.00"), F4 = new DecimalFormat("#,##0.0000");

    @BeforeClass
    public static void dados() throws Exception {
        // p is the key tail (ID_PROCESSO, modality 7, exercise, órgão) spliced after the id in
        // every VALUES list. itens limits the deletes to the two test items.
        String o = "'" + ORGAO + "'", p = "'" + ID + "', 7, " + EXERCICIO + ", " + o, itens = " where ID_PROCESSO_ITEM in (11101, 11102)";
        // The deletes run first and clear the tables that take plain inserts, so a rerun does not
        // duplicate rows. The other statements are update or insert ... matching and update in
        // place. fornecedor is evaluated while this argument list is built, so its proponente
        // upsert runs before this whole batch.
        sql("delete from OBTANIX_COTACAO" + itens, "delete from OBTANIX_PREGAO_LANCE" + itens, "delete from OBTANIX_PREGAO_NEGOCIACAO" + itens,
                "delete from OBTANIX_ATAREGISTRO_ITEM where ID_ATAREGISTRO = '00012024'", "delete from SERVIDOR where NOME = 'SERVIDOR H11B'",
                "insert into SERVIDOR (NOME, CARGO) values ('SERVIDOR H11B', 'SECRETARIO')",
                "update or insert into OBTANIX_COMISSAO (ID_COMISSAO, PORTARIA, TIPOLICITACAO, PRESIDENTE, MEMBRO_01, MEMBRO_02) values (111, 'PORTARIA 11/2024', 'P', 'ANA PREGOEIRA',"
                + " 'BRUNO APOIO', 'CARLA APOIO') matching (ID_COMISSAO)",
                "update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, TIPO_OBTANIX, ID_COMISSAO, DT_JULGAMENTO,"
                + " HR_JULGAMENTO, OBS_HABILITACAO, ATA_PROCESSO) values (" + p + ", '" + P + "', 'MATERIAL DE LIMPEZA H11B', 1, 111, '2024-05-10', '09:30', 'HABILITADAS',"
                + " '{\\rtf1\\ansi Ata do pregao <PROCESSO>: <VENCEDORES>}') matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE) values ('0111001', '" + I1 + "', 'FR') matching (ID_MATERIAL)",
                "update or insert into ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE) values ('0111002', '" + I2 + "', 'KG') matching (ID_MATERIAL)",
                item(p, 11101, "0111001", I1, 50, 1), item(p, 11102, "0111002", I2, 20, 2),
                fornecedor(p, 1111, F1, "JOAO REPRESENTANTE", "11222333000181"), fornecedor(p, 1112, F2, "MARIA VENDAS", "44555666000199"),
                cotacao(p, 11101, 1111, 3.5, 50, 2, 1), cotacao(p, 11101, 1112, 3.9, 50, 0, 2), cotacao(p, 11102, 1112, 12, 20, 2, 1), cotacao(p, 11102, 1111, 13, 20, 0, 2),
                lance(11101, 11101, 1112, 3.8, "09:40"), lance(11102, 11101, 1111, 3.4, "09:41"),
                negociacao(11101, 11101, 1111, 3.3), negociacao(11102, 11102, 1112, 11.5),
                "update or insert into OBTANIX_ATAREGISTRO (ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_PROCESSO, ID_FORNECEDOR, INICIO, TERMINO) values ('00012024', "
                + o + ", " + EXERCICIO + ", '" + P + "', 1111, '2024-06-01', '2025-05-31') matching (ID_ATAREGISTRO, ID_ORGAO)",
                "insert into OBTANIX_ATAREGISTRO_ITEM (ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_MATERIAL, UNIDADE, QUANTIDADE, VALOR) values ('00012024', " + o + ", "
                + EXERCICIO + ", '0111001', 'FR', 50, 3.3)");
    }

    /**
     * The unit is always 'UN' here, whatever unit the material has. ordem sets the item's position
     * in the process.
     */
    static String item(String p, int id, String material, String descricao, double quantidade, int ordem) {
        return "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE,"
                + " QUANTIDADE, ORDEM) values (" + id + ", " + p + ", '" + material + "', '" + descricao + "', 'UN', " + quantidade + ", " + ordem + ") matching (ID_PROCESSO_ITEM)";
    }

    /**
     * This has a side effect. The OBTANIX_PROPONENTE row (EPP_ME 0) is written at once through
     * sql, and only the FORNECEDOR upsert is returned for the caller's batch.
     */
    static String fornecedor(String p, int id, String nome, String representante, String cnpj) throws Exception {
        sql("update or insert into OBTANIX_PROPONENTE (ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, EPP_ME) values (" + id + ", " + p + ", 0)"
                + " matching (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO)");
        return "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, REPRESENTANTE, CPF_CNPJ) values (" + id + ", '" + ORGAO + "', '" + nome + "', '"
                + representante + "', '" + cnpj + "') matching (ID_FORNECEDOR, ID_ORGAO)";
    }

    /**
     * The winners are seeded with vencedor 2 and classificacao 1, the losers with 0 and 2. MARCA
     * is built from the bidder id, giving 'MARCA 1111', which the registro and vencedor tests
     * expect.
     */
    static String cotacao(String p, int item, int fornecedor, double valor, double quantidade, int vencedor, int classificacao) {
        return "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, QUANTIDADE, HORA,"
                + " MARCA, VENCEDOR, CLASSIFICACAO) values (" + item + ", " + fornecedor + ", " + p + ", " + valor + ", " + quantidade + ", '09:00', 'MARCA " + fornecedor + "', "
                + vencedor + ", " + classificacao + ")";
    }

    /**
     * Every bid is round 1 with STATUS 1, and the id is passed explicitly. The seeds reuse the
     * item ids 11101 and 11102 as bid ids.
     */
    static String lance(int id, int item, int fornecedor, double valor, String hora) {
        return "insert into OBTANIX_PREGAO_LANCE (ID_PREGAO_LANCE, ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_ORGAO, HORA, VALOR_UNITARIO, RODADA, STATUS) values ("
                + id + ", " + item + ", " + fornecedor + ", '" + ORGAO + "', '" + hora + "', " + valor + ", 1, 1)";
    }

    /**
     * Every negotiation is at 10:00 with STATUS 3. The preference test moves 11101 to 09:50 and
     * puts it back.
     */
    static String negociacao(int id, int item, int fornecedor, double valor) {
        return "insert into OBTANIX_PREGAO_NEGOCIACAO (ID_NEGOCIACAO, ID_FORNECEDOR, ID_ORGAO, ID_PROCESSO_ITEM, HORA, VALOR_UNITARIO, STATUS) values ("
                + id + ", " + fornecedor + ", '" + ORGAO + "', " + item + ", '10:00', " + valor + ", 3)";
    }

    /**
     * Runs before every test. recusadosSemProcesso sets Global.processo to null, and the next test
     * gets it back from here.
     */
    @Before
    public void processo() {
        DlgBuscaProcesso.Processo processo = new DlgBuscaProcesso.Processo();
        processo.setId_processo(ID);
        processo.setId_modalidade(7);
        processo.setProcesso(P);
        processo.setObjeto("MATERIAL DE LIMPEZA H11B");
        Global.processo = processo;
    }

    /** Opens the dialog from the menu with the test's process, lets ajuste set its options, views the report and returns its texts. */
    static String relatorio(String item, Class<? extends Window> classe, Consumer<Window> ajuste) throws Exception {
        // menu opens the requested item, and janela then looks up the dialog by its class.
        menu("Relatórios", item);
        final Window dlg = janela(classe);
        if (ajuste != null) {
            // invokeAndWait runs ajuste on the event dispatch thread and waits, so the options are
            // set before F7 is clicked.
            SwingUtilities.invokeAndWait(() -> ajuste.accept(dlg));
        }
        clicar(botao(dlg, "F7"));
        // Non-breaking spaces, whether written as an entity or as a character, become plain
        // spaces, so expected strings with ordinary spaces still match.
        return relatorioAberto().replace("&nbsp;", " ").replace('\u00a0', ' ');
    }

    static void contem(String texto, Object... valores) {
        for (Object v : valores) {
            // Doubles go through F. For example, 175.0 is compared as F.format(175.0) with two
            // decimals. Everything else is compared as String.valueOf. The message names the
            // missing value and the whole text.
            String s = v instanceof Double ? F.format(v) : String.valueOf(v);
            assertTrue(s + " in " + texto, texto.contains(s));
        }
    }

    @Test
    public void ata() throws Exception {
        contem(relatorio("Ata", RltAta.class, null), P, "PREGÃO", "ANA PREGOEIRA - Presidente", "BRUNO APOIO - Membro", "10/05/2024", "09:30",
                F1, F2, "1 - " + I1, "2 - " + I2, "1º Lugar", "PREFEITURA DE TESTE");
    }

    @Test
    public void ataDaAosItensNegociadosDoPregaoASituacaoEncerrado() throws Exception {
        String texto = relatorio("Ata", RltAta.class, null);
        // Both items were negotiated, so each must carry Encerrado in bold style markup and no
        // item may be Fracassado.
        contem(texto, I1 + " - <style isBold=\"true\">Encerrado", I2 + " - <style isBold=\"true\">Encerrado");
        assertTrue(texto, !texto.contains("Fracassado"));
    }

    @Test
    public void ataFixaDaSessaoPublica() throws Exception {
        contem(relatorio("Ata fixa", RltAtaFixa.class, null), "Ata da sessão pública do pregão", P, "MATERIAL DE LIMPEZA H11B", "ANA PREGOEIRA", "HABILITADAS",
                F1, "JOAO REPRESENTANTE", "Fase: 1ª Rodada de Lances", F4.format(3.4), "Melhor Oferta", F4.format(3.3), "1º Lugar");
    }

    @Test
    public void ataFixaComFonteReduzidaDeixaEmBrancoOQueNaoTem() throws Exception {
        // The reduced-font option switches the template. Fields without data must come out blank,
        // so the literal "null" must not appear anywhere.
        String texto = relatorio("Ata fixa", RltAtaFixa.class, dlg -> ((AbstractButton) campo(dlg, "chkExibirRelFontReduzida")).setSelected(true));
        contem(texto, "Ata da sessão pública do pregão", P);
        assertTrue(texto, !texto.contains("null"));
    }

    @Test
    public void ataDoPregaoNoModeloDoProcesso() throws Exception {
        // The seeded ATA_PROCESSO text is RTF with <PROCESSO> and <VENCEDORES>. The expected "Ata
        // do pregao " + P + ":" shows that the process placeholder was replaced.
        contem(relatorio("Ata do pregão", RltAtaPregao.class, null), "Ata do pregao " + P + ":", F1 + " ", F4.format(3.3), "VENCEDOR", F2, F4.format(11.5),
                "JOAO REPRESENTANTE", "1º Lugar", "ANA PREGOEIRA");
    }

    @Test
    public void ataDaSessaoPublica() throws Exception {
        contem(relatorio("Ata da sessão pública", RltAtaSessaoPublica.class, null), "Ata da sessão pública do pregão", P, F1, "JOAO REPRESENTANTE", F2,
                "1 - " + I1, "1º Lugar", F4.format(3.3), "10/05/2024", "HABILITADAS", "CARLA APOIO");
    }

    @Test
    public void ataDeRegistroDePrecos() throws Exception {
        // "011.1001" is material 0111001 in the masked form the report prints. 50.0 is the ata
        // item's quantity, which contem formats with F.
        contem(relatorio("Ata de registro de preços", RltAtaRegistro.class, null), P, "PREGÃO", "0001/2024", F1, "011.1001", I1, "MARCA 1111", "01/06/2024",
                "31/05/2025", 50.0, F4.format(3.3));
    }

    @Test
    public void ataDaSessaoDoPregao() throws Exception {
        // The pipe-separated strings are classification rows. In them the negotiated price appears
        // as plain "3.3", not in F4 form.
        contem(relatorio("Ata da sessão do pregão", RltAtaSessaoPregao.class, null), "Ata da sessão do pregão", P, F1, "JOAO REPRESENTANTE",
                "Fase: PROPOSTAS", "Fase: 1ª Rodada de Lances", F4.format(3.8), "Melhor Oferta", "1º Lugar", I1 + "|" + F1 + "|1ª|3.3|", I2 + "|" + F2 + "|", "Página 1");
    }

    @Test
    public void lancesDoPregao() throws Exception {
        contem(relatorio("Lances do pregão", RltLancesPregao.class, null), "Lances do pregão", P, "ANA PREGOEIRA", F1, "MARIA VENDAS", "1 - " + I1,
                F4.format(3.4), F4.format(3.8), "2 - " + I2, F4.format(11.5));
    }

    @Test
    public void lancesDoPregaoComDireitoDePreferencia() throws Exception {
        // Makes bidder 1111 an EPP/ME, moves its negotiation to 09:50 and adds a 10:05
        // preference-right negotiation from 1112 at 3.35 with STATUS 2. With this data the report
        // must show the Direito Preferência phase.
        sql("update OBTANIX_PROPONENTE set EPP_ME = 1 where ID_FORNECEDOR = 1111 and ID_PROCESSO = '" + ID + "'",
                "update OBTANIX_PREGAO_NEGOCIACAO set HORA = '09:50' where ID_NEGOCIACAO = 11101",
                "insert into OBTANIX_PREGAO_NEGOCIACAO (ID_NEGOCIACAO, ID_FORNECEDOR, ID_ORGAO, ID_PROCESSO_ITEM, HORA, VALOR_UNITARIO, STATUS, DIREITO_PREFERENCIA)"
                + " values (11103, 1112, '" + ORGAO + "', 11101, '10:05', 3.35, 2, 'S')");
        try {
            contem(relatorio("Lances do pregão", RltLancesPregao.class, null), "Fase: Direito Preferência", F1, F4.format(3.3));
        } finally {
            // Undoes all three changes, so the later tests see the seeded negotiation and EPP_ME
            // values.
            sql("delete from OBTANIX_PREGAO_NEGOCIACAO where ID_NEGOCIACAO = 11103", "update OBTANIX_PREGAO_NEGOCIACAO set HORA = '10:00' where ID_NEGOCIACAO = 11101",
                    "update OBTANIX_PROPONENTE set EPP_ME = 0 where ID_FORNECEDOR = 1111 and ID_PROCESSO = '" + ID + "'");
        }
    }

    @Test
    public void classificacaoDasPropostas() throws Exception {
        // 175.0 is item 1's winning total, 50 × 3.5.
        contem(relatorio("Classificação", RltClassificacao.class, null), P, "1 - " + I1, F1, F4.format(3.5), 175.0, F2, F4.format(3.9), 11.42, "Selecionado");
    }

    @Test
    public void listagemDePresencaComCnpjERepresentante() throws Exception {
        // In Modelo 2 the CNPJ 11222333000181 must appear masked as 11.222.333/0001-81.
        contem(relatorio("Listagem de presença", RltListagemPresenca.class, dlg -> ((AbstractButton) botao(dlg, "Modelo 2")).setSelected(true)),
                P, F1, "11.222.333/0001-81", "JOAO REPRESENTANTE", F2, "MARIA VENDAS");
    }

    @Test
    public void itensDoVencedorEscolhido() throws Exception {
        // F2 wins only item 2, so I1 must be absent from the text. 240.0 is 20 × 12.
        String texto = relatorio("Itens por vencedor", RltItensPorVencedor.class, dlg -> ((JComboBox) componente(dlg, JComboBox.class)).setSelectedIndex(0));
        contem(texto, "Processo: " + P, "Fornecedor: " + F2, "2|Código: 111002 " + I2, "MARCA 1112", F4.format(12), 240.0);
        assertTrue(!texto.contains(I1));
    }

    @Test
    public void editalDeAdjudicacao() throws Exception {
        contem(relatorio("Edital de adjudicação", RltEditalAdjudicacao.class, null), "Edital de adjudicação", P, "MATERIAL DE LIMPEZA H11B", F1, 175.0, F2, 240.0);
    }

    @Test
    public void editalDeAdjudicacaoSoDaFaseEscolhida() throws Exception {
        // FASE becomes ID_PROCESSO_ITEM − 11100, which gives 1 for item 11101 and 2 for 11102.
        // Fase 1 therefore covers only F1's item, so F2 must be missing.
        sql("update OBTANIX_PROCESSO_ITEM set FASE = ID_PROCESSO_ITEM - 11100 where ID_PROCESSO_ITEM in (11101, 11102)");
        try {
            String texto = relatorio("Edital de adjudicação", RltEditalAdjudicacao.class, dlg -> {
                ((AbstractButton) botao(dlg, "Modelo 1")).setSelected(true);
                ((AbstractButton) botao(dlg, "Fase 1")).setSelected(true);
            });
            contem(texto, "ANA PREGOEIRA - Presidente", F1, 175.0);
            assertTrue(texto, !texto.contains(F2));
        } finally {
            sql("update OBTANIX_PROCESSO_ITEM set FASE = null where ID_PROCESSO_ITEM in (11101, 11102)");
        }
    }

    @Test
    public void editalDeAdjudicacaoSemComissaoENoModelo2DoTipo5() throws Exception {
        // Shared WHERE tail for the test process row, used by both changes and both restores.
        String processo = " where ID_PROCESSO = '" + ID + "' and ID_MODALIDADE = 7 and ID_ORGAO = '" + ORGAO + "'";
        // The first part runs Modelo 1 with no commission. The finally block puts back commission
        // 111.
        sql("update OBTANIX_PROCESSO set ID_COMISSAO = null" + processo);
        try {
            contem(relatorio("Edital de adjudicação", RltEditalAdjudicacao.class, dlg -> ((AbstractButton) botao(dlg, "Modelo 1")).setSelected(true)),
                    F1, 175.0, F2, 240.0);
        } finally {
            sql("update OBTANIX_PROCESSO set ID_COMISSAO = 111" + processo);
        }
        // The second part uses process type 5 with an estimated value and runs Modelo 2. The
        // finally block restores type 1 and a null value.
        sql("update OBTANIX_PROCESSO set TIPO_OBTANIX = 5, VL_ESTIMADO = 500" + processo);
        try {
            contem(relatorio("Edital de adjudicação", RltEditalAdjudicacao.class, dlg -> ((AbstractButton) botao(dlg, "Modelo 2")).setSelected(true)),
                    F1, 175.0, F2, 240.0);
        } finally {
            sql("update OBTANIX_PROCESSO set TIPO_OBTANIX = 1, VL_ESTIMADO = null" + processo);
        }
    }

    @Test
    public void editalDeHomologacaoEModelo5() throws Exception {
        contem(relatorio("Edital de homologação", RltEditalHomologacao.class, null), "Edital de homologação", P, "pelo pregoeiro nomeado", F1, 175.0, F2, 240.0);
        // In Modelo 5 the list entry must match exactly, including its trailing space. The
        // signature puts the name and the role on separate lines.
        contem(relatorio("Edital de homologação", RltEditalHomologacao.class, dlg -> {
            ((AbstractButton) botao(dlg, "Modelo 5")).setSelected(true);
            ((JList) componente(dlg, JList.class)).setSelectedValue("SERVIDOR H11B (SECRETARIO) ", false);
        }), "E eu", "HOMOLOGO", "1 - " + I1, F1, F4.format(3.5), 175.0, "2 - " + I2, F2, "SERVIDOR H11B \nSECRETARIO");
    }

    @Test
    public void editalDeHomologacaoTrazAPortariaDaComissaoNosModelos1a4() throws Exception {
        // Each of the four models must quote the commission's portaria after the pregoeiro text.
        for (String modelo : new String[] {"Modelo 1", "Modelo 2", "Modelo 3", "Modelo 4"}) {
            contem(relatorio("Edital de homologação", RltEditalHomologacao.class, dlg -> ((AbstractButton) botao(dlg, modelo)).setSelected(true)),
                    "pelo pregoeiro nomeado (portaria PORTARIA 11/2024)");
        }
    }

    @Test
    public void recusadosSemProcesso() throws Exception {
        // Pairs of menu item and dialog class. Each dialog is opened with no current process.
        Object[][] dialogos = {{"Ata", RltAta.class}, {"Ata fixa", RltAtaFixa.class}, {"Ata do pregão", RltAtaPregao.class},
            {"Ata de registro de preços", RltAtaRegistro.class}, {"Ata da sessão do pregão", RltAtaSessaoPregao.class},
            {"Ata da sessão pública", RltAtaSessaoPublica.class}, {"Lances do pregão", RltLancesPregao.class}, {"Classificação", RltClassificacao.class},
            {"Itens por vencedor", RltItensPorVencedor.class}};
        for (Object[] d : dialogos) {
            Global.processo = null;
            menu("Relatórios", (String) d[0]);
            // With no current process, a process search dialog appears first. It is closed without
            // a choice, so the report dialog has no process.
            SwingUtilities.invokeLater(janela(DlgBuscaProcesso.class)::dispose);
            Window dlg = janela(d[1]);
            clicar(botao(dlg, "F7"));
            // d[0] names the dialog that failed. The message must match exactly.
            assertEquals(d[0] + "", "Selecione um processo licitatório!", mensagem());
            SwingUtilities.invokeLater(dlg::dispose);
        }
    }
}
