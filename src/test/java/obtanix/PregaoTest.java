/*
 * Plays pregão sessions through the main window against the database. processo builds a fresh
 * modality 7 process with two items and four suppliers. credenciar adds proponents and written
 * proposals, and negociado writes an item 1 already bid and negotiated. The screen helpers open
 * the session, classify, bid and answer dialogs. Clicks that may open modal dialogs are queued on
 * the event thread, while the test thread waits with esperar and answers with responder. Reads go
 * through the shared connection of acesso() and commit afterwards. fecharTelas, run after each
 * test, disposes the windows left open.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.ModeloTeclas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The pregão session as the main window opens it (Pregão > Sessão de pregão, Pregão > Reabertura de pregão), on processes
 * 0081/2024 to 0092/2024 (modality 7) with two items and the suppliers 8101 AURORA, 8102 BRISA (the small company), 8103 CEDRO
 * and 8104 DUNA, whose proponents and written proposals the tests insert once the session has picked the process.
 */
public class PregaoTest extends TesteBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void classificacaoDasPropostasComDesempateManual() throws Exception {
        // Process '00812024' has items 8101 and 8102 and suppliers 8101 to 8104. Item and supplier
        // ids share the 81xx range, so in rows read back the first column is the item and the
        // second the supplier.
        String id = processo(81);
        PregaoCad cad = abrirSessao("0081/2024");
        // Item 1: AURORA 10.00, BRISA 10.00, CEDRO 10.50, DUNA 15.00; item 2: 5.00, 5.10, 5.20,
        // 5.30.
        credenciar(id, 81, new double[][]{{10.00, 10.00, 10.50, 15.00}, {5.00, 5.10, 5.20, 5.30}});
        clicarLink(cad, "Classificação");
        final Window itens = janela(PregaoClassificacaoItem.class);
        // Both unclassified items are selected and moved across by lbDireita before "Módulo" opens
        // the classification.
        naTela(new Runnable() {
            public void run() {
                ((JList) campo(itens, "listaNaoClassificados")).setSelectionInterval(0, 1);
            }
        });
        clicarEm((Component) campo(itens, "lbDireita"));
        clicar(botao(itens, "Módulo"));
        Window classificacao = janela(PregaoClassificacao.class);
        // Row 3 is DUNA: 15.00 is 50% above the lowest 10.00, so she is not selected. 1.500,00 is
        // 15 x 100 units.
        assertEquals("DUNA SUPRIMENTOS LTDA | 15,0000 | 50,00% | Não Selecionado | 1.500,00", tabela(classificacao).split("\n")[3]);
        clicar(botao(classificacao, "Verificar"));
        final Window empate = janela(PregaoClassifEmpate.class);
        // AURORA and BRISA tie at 10.00 and go to the tie screen, AURORA first.
        assertEquals("AURORA MATERIAIS LTDA | 10,0000 | 1º\nBRISA PAPELARIA ME | 10,0000 | 2º\n", tabela(empate));
        // Selecting BRISA (row 1) and clicking "Subir" puts her first before F6 saves.
        selecionar(empate, 1);
        clicarLink(empate, "Subir");
        clicar(botao(empate, "F6"));
        esperar();
        // Item 8101: BRISA 1, AURORA 2, CEDRO 3, and DUNA 5000 as not selected. Item 8102 has no
        // tie, and 5.30 is only 6% above 5.00, so its four are ranked by price 1 to 4.
        assertEquals("8101 8102 1\n8101 8101 2\n8101 8103 3\n8101 8104 5000\n8102 8101 1\n8102 8102 2\n8102 8103 3\n8102 8104 4\n",
                linhas("SELECT ID_PROCESSO_ITEM, ID_FORNECEDOR, CLASSIFICACAO FROM OBTANIX_COTACAO WHERE ID_PROCESSO = " + id + " ORDER BY 1, 3"));
        assertEquals("1\n1\n", linhas("SELECT JA_CLASSIFICADO FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO = " + id));
    }

    @Test
    public void lancesOrdemObservacaoFracassoParalisacaoEEstorno() throws Exception {
        // Three proponents only, so the bids rotate among AURORA, BRISA and CEDRO.
        String id = processo(82);
        PregaoCad cad = abrirSessao("0082/2024");
        credenciar(id, 82, new double[][]{{10.00, 10.30, 10.50}, {5.00, 5.10, 5.20}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        assertEquals("1 - CANETA AZUL", texto(lances, "lbItem"));
        clicarLink(lances, "Ordem de julgamento");
        final Window ordem = janela(DlgOrdemItensPregao.class);
        // In the judging order screen, item index 1 (LAPIS PRETO) is selected and moved by
        // labLink1, so it is judged first.
        naTela(new Runnable() {
            public void run() {
                ((JList) campo(ordem, "listaItens")).setSelectedIndex(1);
            }
        });
        clicarEm((Component) campo(ordem, "labLink1"));
        clicar(botao(ordem, "Confirmar"));
        responder("Sim");
        assertEquals("2 - LAPIS PRETO", texto(lances, "lbItem"));
        // CEDRO, with the highest proposal 5.20, bids first.
        assertEquals("CEDRO DISTRIBUIDORA SA", texto(lances, "lbFornecedor"));
        // 5.00 equals the lowest written proposal and is refused. 4.95, 0.05 below it and the
        // REDUCAO given to item 2, is taken, and the turn passes to BRISA.
        lance(lances, 5.00);
        assertEquals("O valor do lance deve, necessariamente, ser menor ou igual ao lance mínimo", responder(null));
        lancar(lances, 4.95);
        assertEquals("BRISA PAPELARIA ME", texto(lances, "lbFornecedor"));
        // The observation typed here is saved with F6 onto item 2.
        clicarLink(lances, "Observa");
        Window obs = janela(DlgObservacaoItem.class);
        escrever((JTextComponent) campo(obs, "txtObservacao"), "AMOSTRA EM ANALISE");
        clicar(botao(obs, "F6"));
        // Failing item 2 moves the session on to item 1. Item 2's quotations get classification
        // 5000 and winner 0.
        clicarLink(lances, "Fracassar");
        responder(JOptionPane.YES_OPTION);
        assertEquals("1 - CANETA AZUL", texto(lances, "lbItem"));
        assertEquals("5000 0\n5000 0\n5000 0\n", linhas("SELECT CLASSIFICACAO, VENCEDOR FROM OBTANIX_COTACAO WHERE ID_PROCESSO_ITEM = 8202"));
        // Pausing asks for confirmation, then for a justification in a text area, which saving
        // stores in OBTANIX_JUSTIFICATIVA.
        clicar(botao(lances, "Paralisa"));
        responder(JOptionPane.YES_OPTION);
        Window pausa = janela(DlgParalisacao.class);
        escrever((JTextComponent) componente(pausa, javax.swing.JTextArea.class), "QUEDA DE ENERGIA");
        clicar(botao(pausa, "Salvar"));
        assertEquals("Licitação paralisada!", responder(null));
        assertEquals("QUEDA DE ENERGIA", valor("SELECT JUSTIFICATIVA FROM OBTANIX_JUSTIFICATIVA WHERE ID_PROCESSO = " + id));
        // CEDRO's bid stays recorded with status 1 and the observation stays on the failed item.
        // The failed record has classification 1 and is not yet reversed.
        assertEquals("8103 4.95 1\n", linhas("SELECT ID_FORNECEDOR, VALOR_UNITARIO, STATUS FROM OBTANIX_PREGAO_LANCE WHERE ID_PROCESSO_ITEM = 8202"));
        assertEquals("AMOSTRA EM ANALISE", valor("SELECT OBSERVACAO FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = 8202"));
        assertEquals("1 N", valor("SELECT CLASSIFICACAO || ' ' || ESTORNADO FROM OBTANIX_COTACAO_FRACASSADO WHERE ID_PROCESSO_ITEM = 8202"));
        // The reversal screen opened from the session lists the failed item. F6 on it sets
        // ESTORNADO to S and clears the item's PREGAO_STATUS.
        clicarLink(cad, "Estornar Itens Fracassados");
        Window estorno = janela(DlgCancelarFracassoItem.class);
        assertEquals("0082/2024 | 2 | LAPIS PRETO\n", tabela(estorno));
        selecionar(estorno, 0);
        clicar(botao(estorno, "F6"));
        assertEquals("Registro estornado com sucesso!", responder(null));
        assertEquals("S", valor("SELECT ESTORNADO FROM OBTANIX_COTACAO_FRACASSADO WHERE ID_PROCESSO_ITEM = 8202"));
        assertEquals(null, valor("SELECT PREGAO_STATUS FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = 8202"));
    }

    @Test
    public void negociacaoEncerramentoEVencedores() throws Exception {
        String id = processo(83);
        PregaoCad cad = abrirSessao("0083/2024");
        // Item 1: AURORA 10.00, BRISA 10.30, CEDRO 10.50.
        credenciar(id, 83, new double[][]{{10.00, 10.30, 10.50}, {5.00, 5.10, 5.20}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        // CEDRO bids 9.90, BRISA declines, AURORA bids 9.80 and CEDRO declines, which ends the
        // bids.
        lancar(lances, 9.90);
        clicarLink(lances, "Declina");
        responder("SIM");
        lancar(lances, 9.80);
        clicarLink(lances, "Declina");
        responder("SIM");
        // BRISA (small company) declined 5.1 % above the lowest bid: no preference, the final classification comes
        Window fim = janela(PregaoClassificacaoFinal.class);
        // Final order: AURORA 9,800 (980 for 100 units), then CEDRO 9,900, then BRISA still at her
        // written 10,300.
        assertEquals("AURORA MATERIAIS LTDA | MARCA 1 | 9,800 | 980,000 | 1º LUGAR\nCEDRO DISTRIBUIDORA SA | MARCA 3 | 9,900 | 990,000 | 2º LUGAR\n"
                + "BRISA PAPELARIA ME | MARCA 2 | 10,300 | 1.030,000 | 3º LUGAR\n", tabela(fim));
        // "Negociar após" leaves item 1 for later and opens item 2. Leaving with "Sair" then marks
        // the process incomplete.
        clicar(botao(fim, "Negociar após"));
        assertEquals("2 - LAPIS PRETO", texto(lances, "lbItem"));
        clicar(botao(lances, "Sair"));
        responder("SIM");
        assertEquals("Licitação incompleta!", responder(null));
        // Item 1 has ended its bids (status 1) but is not negotiated yet.
        assertEquals("1 N", valor("SELECT PREGAO_STATUS || ' ' || PREGAO_NEGOCIADO FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = 8301"));
        clicarLink(cad, "Negociação");
        Window negociacao = janela(PregaoNegociacao.class);
        assertEquals("AURORA MATERIAIS LTDA", texto(negociacao, "lbFornecedor"));
        // Confirming with an empty value is refused. 9,50 is then typed into txtLance of the
        // negotiation form.
        clicarLink(negociacao, "Confirmar Valor Final");
        assertEquals("Informe o valor negociado!", responder(null));
        escrever((JTextComponent) campo(componente(negociacao, PregaoNegociacao.class), "txtLance"), "9,50");
        clicarLink(negociacao, "Confirmar Valor Final");
        responder("SIM");
        clicarLink(negociacao, "Encerrar Item");
        clicar(botao(janela(PregaoEncerrarItem.class), "CONFIRMAR"));
        esperar();
        // Two negotiation rows for AURORA at 9.50: status 0 from confirming the value, and status
        // 3 from closing the item.
        assertEquals("8101 9.5 0\n8101 9.5 3\n", linhas("SELECT ID_FORNECEDOR, VALOR_UNITARIO, STATUS FROM OBTANIX_PREGAO_NEGOCIACAO WHERE ID_PROCESSO_ITEM = 8301 ORDER BY ID_NEGOCIACAO"));
        // Closing sets item status 2 and negotiated S, makes AURORA winner 2 and the others 6, and
        // sets VL_LICITADO to 9.50 x 100 = 950.0.
        assertEquals("2 S", valor("SELECT PREGAO_STATUS || ' ' || PREGAO_NEGOCIADO FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = 8301"));
        assertEquals("8101 2\n8102 6\n8103 6\n", linhas("SELECT ID_FORNECEDOR, VENCEDOR FROM OBTANIX_COTACAO WHERE ID_PROCESSO_ITEM = 8301 ORDER BY 1"));
        assertEquals("950.0", valor("SELECT VL_LICITADO FROM OBTANIX_PROCESSO WHERE ID_PROCESSO = " + id));
        clicarLink(cad, "Classificação");
        // F12 on the classification screen opens the winners list.
        clicarLink(janela(PregaoClassificacaoItem.class), "F12");
        assertEquals("1 - CANETA AZUL | AURORA MATERIAIS LTDA | 9,50 | 950,00\n", tabela(janela(PregaoVencedores.class)));
    }

    @Test
    public void desclassificarItemNegociado() throws Exception {
        String id = processo(84);
        entrar();
        Global.configuracao[19] = "1";
        PregaoCad cad = abrirSessao("0084/2024");
        credenciar(id, 84, new double[][]{{10.00, 10.30, 10.50}});
        // Item 1 arrives already bid (9.70, 9.80, 9.90) and negotiated with AURORA at 9.50.
        negociado(84, new double[]{9.70, 9.80, 9.90}, 9.50);
        clicarLink(cad, "Desclassificar Itens");
        Window desclassificar = janela(DesclassificarItens.class);
        // Only the negotiated item is listed, with AURORA's 9,5000 and 950,0000.
        assertEquals("1 | 8401 - CANETA AZUL | 9,5000 | 950,0000\n", tabela(desclassificar));
        selecionar(desclassificar, 0);
        // Clicking the table loads the selected row's supplier into lbFornecedor.
        clicarEm(componente(desclassificar, JTable.class));
        assertEquals("AURORA MATERIAIS LTDA", texto(desclassificar, "lbFornecedor"));
        // Disqualifying AURORA hands the negotiation to BRISA, next at 9.80. After closing, the
        // row shows 9,8000 and 980,0000.
        clicarLink(desclassificar, "Desclassificar Item");
        responder(JOptionPane.YES_OPTION);
        Window negociacao = janela(PregaoNegociacao.class);
        assertEquals("BRISA PAPELARIA ME", texto(negociacao, "lbFornecedor"));
        clicarLink(negociacao, "Encerrar Item");
        clicar(botao(janela(PregaoEncerrarItem.class), "CONFIRMAR"));
        esperar();
        assertEquals("1 | 8401 - CANETA AZUL | 9,8000 | 980,0000\n", tabela(desclassificar));
        // AURORA's negotiation row turns to status 2, and BRISA's new row at 9.8 has status 3.
        assertEquals("8101 9.5 2\n8102 9.8 3\n", linhas("SELECT ID_FORNECEDOR, VALOR_UNITARIO, STATUS FROM OBTANIX_PREGAO_NEGOCIACAO WHERE ID_PROCESSO_ITEM = 8401 ORDER BY ID_NEGOCIACAO"));
    }

    @Test
    public void parecerDoPregoeiro() throws Exception {
        processo(86);
        PregaoCad cad = abrirSessao("0086/2024");
        clicarLink(cad, "Parecer do Pregoeiro");
        final Window parecer = janela(ParecerPregoeiroCad.class);
        // Both items show an empty observation (null) before editing.
        assertEquals("1 | CANETA AZUL | null\n2 | LAPIS PRETO | null\n", tabela(parecer));
        selecionar(parecer, 1);
        clicarLink(parecer, "Alterar");
        // Column 2 of row 1 is the observation of item 2, id 8602.
        naTela(new Runnable() {
            public void run() {
                ((JTable) componente(parecer, JTable.class)).setValueAt("AMOSTRA APROVADA", 1, 2);
            }
        });
        clicarLink(parecer, "Salvar");
        clicar(botao(parecer, "Salvar & Fechar"));
        assertEquals("AMOSTRA APROVADA", valor("SELECT OBSERVACAO FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = 8602"));
    }

    @Test
    public void reaberturaRetomaASessao() throws Exception {
        String id = processo(87);
        credenciar(id, 87, new double[][]{{10.00, 10.30, 10.50}, {5.00, 5.10, 5.20}});
        negociado(87, new double[]{9.70, 9.80, 9.90}, 9.50);
        // Item 2's quotations get classifications 1, 2, 3 from supplier id minus 8100, and the
        // item is marked classified. The reopened session therefore finds item 1 closed and item 2
        // ready for bids.
        sql("UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = ID_FORNECEDOR - 8100 WHERE ID_PROCESSO_ITEM = 8702",
                "UPDATE OBTANIX_PROCESSO_ITEM SET JA_CLASSIFICADO = 1 WHERE ID_PROCESSO_ITEM = 8702");
        entrar();
        Global.processo = null;
        menu("Pregão", "Reabertura de pregão");
        final PregaoReabertura lista = painel(PregaoReabertura.class);
        // The filter takes the process id, and postActionEvent runs it as if Enter were pressed.
        // The first row is then selected for "Alterar".
        naTela(new Runnable() {
            public void run() {
                JTextField filtro = (JTextField) componente(lista, JTextField.class);
                filtro.setText("00872024");
                filtro.postActionEvent();
                ((JTable) componente(lista, JTable.class)).setRowSelectionInterval(0, 0);
            }
        });
        clicarLink(lista, "Alterar");
        PregaoReaberturaCad reabertura = painel(PregaoReaberturaCad.class);
        // rdContrato lists only AURORA, item 1's winner. rdRetomar lists all three proponents,
        // with item 1 among the closed items and item 2 among the remaining.
        clicar((AbstractButton) campo(reabertura, "rdContrato"));
        assertEquals("[AURORA MATERIAIS LTDA]", itens(campo(reabertura, "ListaFornecedores")));
        clicar((AbstractButton) campo(reabertura, "rdRetomar"));
        assertEquals("[AURORA MATERIAIS LTDA, BRISA PAPELARIA ME, CEDRO DISTRIBUIDORA SA]", itens(campo(reabertura, "listaFornecedores")));
        assertEquals("[CANETA AZUL]", itens(campo(reabertura, "listaItensEncerrados")));
        assertEquals("[LAPIS PRETO]", itens(campo(reabertura, "listaItensRestantes")));
        // "Retornar" reopens the session form on 0087/2024, whose bids go on at item 2.
        clicarLink(reabertura, "Retornar");
        PregaoCad cad = (PregaoCad) componente(janela(PregaoCad.class), PregaoCad.class);
        assertEquals("0087/2024", ((JTextField) campo(cad, "txtCodigo")).getText());
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        assertEquals("2 - LAPIS PRETO", texto(lances, "lbItem"));
        // Leaving with SIM brings a further message, closed by the last responder.
        clicar(botao(lances, "Sair"));
        responder("SIM");
        responder(null);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void ordemELimiteDosLancesEmPercentualDoMenorPrecoGlobal() throws Exception {
        String id = processo(90);
        // Item 1 takes CRITERIO 3 with REDUCAO 1.
        sql("UPDATE OBTANIX_PROCESSO_ITEM SET CRITERIO = 3, REDUCAO = 1 WHERE ID_PROCESSO_ITEM = 9001");
        PregaoCad cad = abrirSessao("0090/2024");
        credenciar(id, 90, new double[][]{{10.00, 10.30, 10.50}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        // the highest proposal bids first; the bid is the item's total, at least 1 % below the lowest total
        assertEquals("CEDRO DISTRIBUIDORA SA", texto(lances, "lbFornecedor"));
        // CEDRO goes first. The limit 990 is 1% below AURORA's total of 1000 (10.00 x 100).
        assertEquals("R$ 990,0000", texto(lances, "lbValorLimite"));
        // 995 is above the limit and refused. After 990 is taken, each limit is 1% below the last
        // bid: 990 x 0.99 = 980.10, then 980.10 x 0.99 = 970.299.
        lance(lances, 995);
        assertEquals("O valor do lance deve, necessariamente, ser menor ou igual ao lance mínimo", responder(null));
        lancar(lances, 990);
        assertEquals("BRISA PAPELARIA ME", texto(lances, "lbFornecedor"));
        assertEquals("R$ 980,1000", texto(lances, "lbValorLimite"));
        lancar(lances, 980.10);
        assertEquals("AURORA MATERIAIS LTDA", texto(lances, "lbFornecedor"));
        assertEquals("R$ 970,2990", texto(lances, "lbValorLimite"));
        // The bid table shows unit values: 980.10 / 100 = 9,8010 for BRISA and 990 / 100 = 9,9000
        // for CEDRO.
        String[] linhas = tabela(lances).split("\n");
        assertTrue(linhas[1], linhas[1].startsWith("BRISA PAPELARIA ME | 9,8010 |"));
        assertTrue(linhas[2], linhas[2].startsWith("CEDRO DISTRIBUIDORA SA | 9,9000 |"));
    }

    @Test
    public void preferenciaDaMicroEmpresaAte5PorCentoDoMenorLance() throws Exception {
        String id = processo(88);
        PregaoCad cad = abrirSessao("0088/2024");
        credenciar(id, 88, new double[][]{{10.00, 10.30, 10.50}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        // CEDRO declines at once, BRISA bids 9.90 and AURORA 9.80, and the next decline ends the
        // bids.
        clicarLink(lances, "Declina");
        responder("SIM");
        lancar(lances, 9.90);
        lancar(lances, 9.80);
        clicarLink(lances, "Declina");
        responder("SIM");
        // BRISA declined at 9.90, 1.02 % above AURORA's 9.80: it may cover the lowest bid
        assertTrue(responder(JOptionPane.YES_OPTION).contains("Direito de Preferência"));
        Window preferencia = janela(PregaoEncerrarItemPreferencia.class);
        assertEquals("BRISA PAPELARIA ME", texto(preferencia, "lbFornecedor"));
        // An offer equal to the lowest 9.80 is refused, since it must be strictly lower. 9.75 is
        // then taken, and the item goes to negotiation with BRISA.
        escrever((JTextComponent) campo(preferencia, "txtLance"), "9,80");
        clicar(botao(preferencia, "CONFIRMAR"));
        assertEquals("O valor da proposta deve ser menor que o menor preço!", responder(null));
        escrever((JTextComponent) campo(preferencia, "txtLance"), "9,75");
        clicar(botao(preferencia, "CONFIRMAR"));
        Window negociacao = janela(PregaoNegociacao.class);
        assertEquals("BRISA PAPELARIA ME", texto(negociacao, "lbFornecedor"));
        clicarLink(negociacao, "Encerrar Item");
        clicar(botao(janela(PregaoEncerrarItem.class), "CONFIRMAR"));
        responder(null);
        // The closed negotiation is BRISA's 9.75 with status 3 and DIREITO_PREFERENCIA S.
        assertEquals("8102 9.75 3 S\n", linhas("SELECT ID_FORNECEDOR, VALOR_UNITARIO, STATUS, DIREITO_PREFERENCIA FROM OBTANIX_PREGAO_NEGOCIACAO"
                + " WHERE ID_PROCESSO_ITEM = 8801"));
    }

    @Test
    public void desempateAutomaticoPelaOrdemDoCredenciamento() throws Exception {
        String id = processo(89);
        entrar();
        // The flag is set after entrar and reset by fecharTelas.
        Global.desempateAutomatico = true;
        PregaoCad cad = abrirSessao("0089/2024");
        // Item 1: AURORA and BRISA tie at 10.00, CEDRO 10.50, DUNA 10.60 (6% above). Item 2: DUNA
        // 9.00, 80% above 5.00.
        credenciar(id, 89, new double[][]{{10.00, 10.00, 10.50, 10.60}, {5.00, 5.10, 5.20, 9.00}});
        classificar(cad);
        // Classifying reports the tie and lists only item 1. "Prosseguir" then settles it without
        // the manual tie screen.
        assertEquals("Existe situação de empate em um dos itens", responder(null));
        Window desempate = janela(PregaoItensDesempateManual.class);
        assertEquals("1 | CANETA AZUL\n", tabela(desempate));
        clicar(botao(desempate, "Prosseguir"));
        esperar();
        // item 1: the tie goes by the order of accreditation, DUNA is within 10 %; item 2: DUNA is 80 % above
        assertEquals("8901 8101 1\n8901 8102 2\n8901 8103 3\n8901 8104 4\n8902 8101 1\n8902 8102 2\n8902 8103 3\n8902 8104 5000\n",
                linhas("SELECT ID_PROCESSO_ITEM, ID_FORNECEDOR, CLASSIFICACAO FROM OBTANIX_COTACAO WHERE ID_PROCESSO = " + id + " ORDER BY 1, 2"));
    }

    @Test
    public void reclassificarSemOFornecedorQueDesistiu() throws Exception {
        String id = processo(85);
        PregaoCad cad = abrirSessao("0085/2024");
        credenciar(id, 85, new double[][]{{10.00, 10.30, 10.50}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        // CEDRO has bid 9.90 before BRISA is left out through "Reclassificar".
        lancar(lances, 9.90);
        clicarLink(lances, "Reclassificar");
        final Window reclassificar = janela(PregaoReclassificarDesconsiderarFornecedor.class);
        naTela(new Runnable() {
            public void run() {
                ((JList) componente(reclassificar, JList.class)).setSelectedValue("BRISA PAPELARIA ME", false);
            }
        });
        clicar(botao(reclassificar, "F6"));
        Window classificacao = janela(PregaoClassificacao.class);
        // Without BRISA the classification has two rows. "Verificar" warns that bids exist and,
        // answered yes, classifies again.
        assertEquals(2, ((JTable) componente(classificacao, JTable.class)).getRowCount());
        clicar(botao(classificacao, "Verificar"));
        assertTrue(responder(JOptionPane.YES_OPTION).startsWith("Existem lances para o processo cadastrado."));
        // BRISA gets 10000 and the others 1 and 2. The bids of item 1 are deleted, and the bidding
        // restarts with CEDRO over two rows.
        assertEquals("8101 1\n8102 10000\n8103 2\n", linhas("SELECT ID_FORNECEDOR, CLASSIFICACAO FROM OBTANIX_COTACAO WHERE ID_PROCESSO = " + id + " ORDER BY 1"));
        assertEquals("0", valor("SELECT COUNT(*) FROM OBTANIX_PREGAO_LANCE WHERE ID_PROCESSO_ITEM = 8501"));
        assertEquals(2, ((JTable) componente(lances, JTable.class)).getRowCount());
        assertEquals("CEDRO DISTRIBUIDORA SA", texto(lances, "lbFornecedor"));
    }

    @Test
    public void vencedorEOFornecedorComQueOItemFoiEncerrado() throws Exception {
        String id = processo(91);
        PregaoCad cad = abrirSessao("0091/2024");
        credenciar(id, 91, new double[][]{{10.00, 10.30, 10.50}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        // CEDRO bids 9.90 and BRISA 9.80, then AURORA and CEDRO decline.
        lancar(lances, 9.90);
        lancar(lances, 9.80);
        clicarLink(lances, "Declina");
        responder("SIM");
        clicarLink(lances, "Declina");
        responder("SIM");
        // AURORA, first on paper, declined: BRISA wins the bids and the item is closed with her
        clicar(botao(janela(PregaoClassificacaoFinal.class), "Prosseguir"));
        Window negociacao = janela(PregaoNegociacao.class);
        assertEquals("BRISA PAPELARIA ME", texto(negociacao, "lbFornecedor"));
        clicarLink(negociacao, "Encerrar Item");
        clicar(botao(janela(PregaoEncerrarItem.class), "CONFIRMAR"));
        responder(null);
        assertEquals("8102 9.8 3\n", linhas("SELECT ID_FORNECEDOR, VALOR_UNITARIO, STATUS FROM OBTANIX_PREGAO_NEGOCIACAO WHERE ID_PROCESSO_ITEM = 9101"));
        // BRISA is winner 2 and the others 6, although AURORA led on paper.
        assertEquals("8101 6\n8102 2\n8103 6\n", linhas("SELECT ID_FORNECEDOR, VENCEDOR FROM OBTANIX_COTACAO WHERE ID_PROCESSO_ITEM = 9101 ORDER BY 1"));
    }

    @Test
    public void itemFracassadoEstornadoNosLancesEJulgadoNoFinal() throws Exception {
        String id = processo(92);
        PregaoCad cad = abrirSessao("0092/2024");
        credenciar(id, 92, new double[][]{{10.00, 10.30, 10.50}, {5.00, 5.10, 5.20}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        // Item 1 fails before any bid. Reversing it from the bids window reports that restored
        // items are judged at the end, and the session goes on with item 2.
        clicarLink(lances, "Fracassar");
        responder(JOptionPane.YES_OPTION);
        clicar(botao(lances, "Estornar Itens Fracassados"));
        Window estorno = janela(DlgCancelarFracassoItem.class);
        selecionar(estorno, 0);
        clicar(botao(estorno, "F6"));
        assertEquals("Registro estornado com sucesso!\nOs Itens restaurados serão julgados no final", responder(null));
        assertEquals("2 - LAPIS PRETO", texto(lances, "lbItem"));
        // On item 2 CEDRO bids 4.00 and the two others decline. "Negociar após" then brings back
        // the restored item 1.
        lancar(lances, 4.00);
        clicarLink(lances, "Declina");
        responder("SIM");
        clicarLink(lances, "Declina");
        responder("SIM");
        clicar(botao(janela(PregaoClassificacaoFinal.class), "Negociar após"));
        // the restored item is judged at the end, its classified suppliers bid again
        assertEquals("1 - CANETA AZUL", texto(lances, "lbItem"));
        assertEquals(3, ((JTable) componente(lances, JTable.class)).getRowCount());
        // Whoever bids first on item 1 bids 9.00 and, after two declines, is the one negotiated
        // with and the winner.
        String primeiro = texto(lances, "lbFornecedor");
        lancar(lances, 9.00);
        clicarLink(lances, "Declina");
        responder("SIM");
        clicarLink(lances, "Declina");
        responder("SIM");
        clicar(botao(janela(PregaoClassificacaoFinal.class), "Prosseguir"));
        Window negociacao = janela(PregaoNegociacao.class);
        assertEquals(primeiro, texto(negociacao, "lbFornecedor"));
        clicarLink(negociacao, "Encerrar Item");
        clicar(botao(janela(PregaoEncerrarItem.class), "CONFIRMAR"));
        responder(null);
        // The negotiation holds 9.0 with status 3, and the item status is 2.
        assertEquals("9.0 3 2\n", linhas("SELECT N.VALOR_UNITARIO, N.STATUS, I.PREGAO_STATUS FROM OBTANIX_PREGAO_NEGOCIACAO N"
                + " INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = N.ID_PROCESSO_ITEM WHERE N.ID_PROCESSO_ITEM = 9201"));
        assertEquals(primeiro, valor("SELECT F.NOME FROM OBTANIX_COTACAO C INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR"
                + " AND F.ID_ORGAO = C.ID_ORGAO WHERE C.ID_PROCESSO_ITEM = 9201 AND C.VENCEDOR = 2"));
    }

    @Test
    public void proponenteIncluidoNaSessao() throws Exception {
        String id = processo(93);
        final PregaoCad cad = abrirSessao("0093/2024");
        naTela(new Runnable() {
            public void run() {
                // Process 93 has no proponents. Supplier 8101 goes into column 0 of the last row
                // of tblItem, and the form's key model saves that row.
                JTable t = (JTable) campo(cad, "tblItem");
                t.setValueAt("8101", t.getRowCount() - 1, 0);
                ((ModeloTeclas) campo(cad, "modeloTeclas")).invocarSalvar();
            }
        });
        clicar(botao(cad, "Salvar & Fechar"));
        // The new proponent is stored with PRESENCA and HABILITADO both N.
        assertEquals("8101 N N", valor("SELECT ID_FORNECEDOR || ' ' || PRESENCA || ' ' || HABILITADO FROM OBTANIX_PROPONENTE WHERE ID_PROCESSO = " + id));
    }

    @Test
    public void parecerSalvoSemObservacao() throws Exception {
        processo(94);
        PregaoCad cad = abrirSessao("0094/2024");
        clicarLink(cad, "Parecer do Pregoeiro");
        Window parecer = janela(ParecerPregoeiroCad.class);
        // Saving row 0 without typing anything must still close the window and leave the
        // observation null.
        selecionar(parecer, 0);
        clicarLink(parecer, "Alterar");
        clicarLink(parecer, "Salvar");
        clicar(botao(parecer, "Salvar & Fechar"));
        assertTrue(!parecer.isShowing());
        assertEquals(null, valor("SELECT OBSERVACAO FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO_ITEM = 9401"));
    }

    @Test
    public void preferenciaEmItemJulgadoPeloValorTotal() throws Exception {
        String id = processo(95);
        // Both items take CRITERIO 1.
        sql("UPDATE OBTANIX_PROCESSO_ITEM SET CRITERIO = 1 WHERE ID_PROCESSO = " + id);
        PregaoCad cad = abrirSessao("0095/2024");
        credenciar(id, 95, new double[][]{{10.00, 10.30, 10.50}, {5.00, 5.10, 5.20}});
        classificar(cad);
        clicarLink(cad, "Lances");
        Window lances = janela(PregaoLances.class);
        // the bids are totals; item 1 (100 units): BRISA declines the preference at AURORA's 975.00
        clicarLink(lances, "Declina");
        responder("SIM");
        // After CEDRO declines, totals 990 and then 975 are bid. A decline then ends the bids and
        // brings the preference question.
        lancar(lances, 990);
        lancar(lances, 975);
        clicarLink(lances, "Declina");
        responder("SIM");
        assertTrue(responder(JOptionPane.YES_OPTION).contains("Direito de Preferência"));
        // "DECLINAR" gives up the preference, so the negotiation opens with AURORA.
        clicar(botao(janela(PregaoEncerrarItemPreferencia.class), "DECLINAR"));
        Window negociacao = janela(PregaoNegociacao.class);
        assertEquals("AURORA MATERIAIS LTDA", texto(negociacao, "lbFornecedor"));
        clicarLink(negociacao, "Encerrar Item");
        clicar(botao(janela(PregaoEncerrarItem.class), "CONFIRMAR"));
        // item 2 (50 units): BRISA covers AURORA's 245.00 with the total 243.75
        assertEquals("2 - LAPIS PRETO", texto(lances, "lbItem"));
        clicarLink(lances, "Declina");
        responder("SIM");
        lancar(lances, 247);
        lancar(lances, 245);
        clicarLink(lances, "Declina");
        responder("SIM");
        assertTrue(responder(JOptionPane.YES_OPTION).contains("Direito de Preferência"));
        Window preferencia = janela(PregaoEncerrarItemPreferencia.class);
        // The preference screen shows AURORA's lowest total 245 for item 2; BRISA's 243.75 is
        // below it.
        assertEquals("R$245,0000", texto(preferencia, "lbPrecoMinimo"));
        escrever((JTextComponent) campo(preferencia, "txtLance"), "243,75");
        clicar(botao(preferencia, "CONFIRMAR"));
        negociacao = janela(PregaoNegociacao.class);
        assertEquals("BRISA PAPELARIA ME", texto(negociacao, "lbFornecedor"));
        clicarLink(negociacao, "Encerrar Item");
        clicar(botao(janela(PregaoEncerrarItem.class), "CONFIRMAR"));
        responder(null);
        // Unit values come from totals: 975 / 100 = 9.75 and 243.75 / 50 = 4.875. Only bids with
        // status 300 or 400 are read.
        assertEquals("8102 9.75 975.0 300\n8102 4.875 243.75 400\n", linhas("SELECT ID_FORNECEDOR, VALOR_UNITARIO, VALOR_TOTAL, STATUS"
                + " FROM OBTANIX_PREGAO_LANCE WHERE ID_PROCESSO_ITEM IN (9501, 9502) AND STATUS IN (300, 400) ORDER BY ID_PROCESSO_ITEM"));
        // Item 2's negotiation keeps BRISA's total 243.75 and unit 4.875, with status 3.
        assertEquals("8102 4.875 243.75 3\n", linhas("SELECT ID_FORNECEDOR, VALOR_UNITARIO, VALOR_TOTAL, STATUS FROM OBTANIX_PREGAO_NEGOCIACAO"
                + " WHERE ID_PROCESSO_ITEM = 9502"));
    }

    // ------------------------------------------------------------------ data

    /** A pregão process (modality 7) with two items, without proponents: its id as an SQL literal. */
    static String processo(int n) throws Exception {
        // n = 81 gives id '00812024' and process number 0081/2024. Each test uses its own n, 81 to
        // 95, so their rows don't overlap.
        String id = "'00" + n + "2024'";
        // Subquery of this process's item ids, for the child tables keyed by item.
        String itens = "(SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO = " + id + ")";
        // Child rows are deleted before the items and the process, clearing what a previous run
        // left.
        sql("DELETE FROM OBTANIX_PREGAO_LANCE WHERE ID_PROCESSO_ITEM IN " + itens,
                "DELETE FROM OBTANIX_PREGAO_NEGOCIACAO WHERE ID_PROCESSO_ITEM IN " + itens,
                "DELETE FROM OBTANIX_COTACAO_FRACASSADO WHERE ID_PROCESSO = " + id,
                "DELETE FROM OBTANIX_COTACAO WHERE ID_PROCESSO = " + id,
                "DELETE FROM OBTANIX_PROPONENTE WHERE ID_PROCESSO = " + id,
                "DELETE FROM OBTANIX_PROCESSO_ITEM WHERE ID_PROCESSO = " + id,
                "DELETE FROM OBTANIX_JUSTIFICATIVA WHERE ID_PROCESSO = " + id,
                "DELETE FROM OBTANIX_PROCESSO WHERE ID_PROCESSO = " + id,
                "INSERT INTO OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO) VALUES ("
                + id + ", 7, " + EXERCICIO + ", '" + ORGAO + "', '00" + n + "/2024', 'MATERIAL DE ESCRITORIO')");
        String[] descricoes = {"CANETA AZUL", "LAPIS PRETO"};
        for (int i = 0; i < 2; i++) {
            // Item ids are n, 0, then 1 or 2, so n = 81 gives 8101 and 8102. Item 1 has 100 units
            // and REDUCAO 0.10, item 2 50 units and 0.05; both take CRITERIO 0, with ORDEM 1 and
            // 2.
            sql("INSERT INTO OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, DESCRICAO, QUANTIDADE, REDUCAO,"
                    + " CRITERIO, ORDEM) VALUES (" + n + "0" + (i + 1) + ", " + id + ", 7, " + EXERCICIO + ", '" + ORGAO + "', '" + descricoes[i] + "', "
                    + (i == 0 ? "100, 0.10" : "50, 0.05") + ", 0, " + (i + 1) + ")");
        }
        String[] nomes = {"AURORA MATERIAIS LTDA", "BRISA PAPELARIA ME", "CEDRO DISTRIBUIDORA SA", "DUNA SUPRIMENTOS LTDA"};
        for (int f = 0; f < nomes.length; f++) {
            // Suppliers 8101 to 8104 are updated or inserted, so repeated calls keep one row each.
            sql("UPDATE OR INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (" + (8101 + f) + ", '" + ORGAO + "', '" + nomes[f] + "')"
                    + " MATCHING (ID_FORNECEDOR, ID_ORGAO)");
        }
        return id;
    }

    /** The proponents (BRISA is the small company) and their written proposals: valores[item][fornecedor]. */
    static void credenciar(String id, int n, double[][] valores) throws Exception {
        // The supplier count is valores[0].length, and every row of valores must be that long. f
        // == 1 marks BRISA as EPP_ME, and ORDEM f + 1 records the order of accreditation.
        for (int f = 0; f < valores[0].length; f++) {
            sql("INSERT INTO OBTANIX_PROPONENTE (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO, EPP_ME, FASE, ORDEM) VALUES ("
                    + (8101 + f) + ", '" + ORGAO + "', " + EXERCICIO + ", 7, " + id + ", " + (f == 1 ? 1 : 0) + ", 0, " + (f + 1) + ")");
            for (int i = 0; i < valores.length; i++) {
                // Quantity is 100 on item 1 and 50 otherwise, with brand MARCA f + 1 and phase 0.
                sql("INSERT INTO OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO,"
                        + " QUANTIDADE, MARCA, FASE) VALUES (" + n + "0" + (i + 1) + ", " + (8101 + f) + ", " + id + ", 7, " + EXERCICIO + ", '" + ORGAO
                        + "', " + valores[i][f] + ", " + (i == 0 ? 100 : 50) + ", 'MARCA " + (f + 1) + "', 0)");
            }
        }
    }

    /** Item 1 of process n auctioned (last bids: AURORA's kept, the others declined) and AURORA's price negotiated. */
    static void negociado(int n, double[] lances, double negociado) throws Exception {
        // For each supplier f: classification f + 1, winner 2 for AURORA and 6 for the rest, and
        // one round-1 bid whose total is the unit x 100. AURORA's bid has status 1, the others 0;
        // ids are MAX + 1 inside the insert.
        for (int f = 0; f < lances.length; f++) {
            sql("UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = " + (f + 1) + ", VENCEDOR = " + (f == 0 ? 2 : 6) + ", ORDEM_LANCES = 1"
                    + " WHERE ID_PROCESSO_ITEM = " + n + "01 AND ID_FORNECEDOR = " + (8101 + f),
                    "INSERT INTO OBTANIX_PREGAO_LANCE (ID_PREGAO_LANCE, ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_ORGAO, VALOR_UNITARIO, VALOR_TOTAL, RODADA, STATUS)"
                    + " SELECT COALESCE(MAX(ID_PREGAO_LANCE), 0) + 1, " + n + "01, " + (8101 + f) + ", '" + ORGAO + "', " + lances[f] + ", "
                    + (lances[f] * 100) + ", 1, " + (f == 0 ? 1 : 0) + " FROM OBTANIX_PREGAO_LANCE");
        }
        // The item is marked classified, status 2 and negotiated. AURORA's negotiation row gets
        // total negociado x 100 (9.50 gives 950.0) and status 3.
        sql("UPDATE OBTANIX_PROCESSO_ITEM SET JA_CLASSIFICADO = 1, PREGAO_STATUS = 2, PREGAO_NEGOCIADO = 'S' WHERE ID_PROCESSO_ITEM = " + n + "01",
                "INSERT INTO OBTANIX_PREGAO_NEGOCIACAO (ID_NEGOCIACAO, ID_FORNECEDOR, ID_ORGAO, ID_PROCESSO_ITEM, VALOR_UNITARIO, VALOR_TOTAL, STATUS)"
                + " SELECT COALESCE(MAX(ID_NEGOCIACAO), 0) + 1, 8101, '" + ORGAO + "', " + n + "01, " + negociado + ", " + (negociado * 100) + ", 3"
                + " FROM OBTANIX_PREGAO_NEGOCIACAO");
    }

    /** The rows of a query, a line each, columns separated by a space. */
    static String linhas(String consulta) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Statement and result set are closed by try-with-resources; the shared connection stays
        // open.
        try (Statement st = acesso().getConexao().createStatement(); ResultSet rs = st.executeQuery(consulta)) {
            while (rs.next()) {
                for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
                    sb.append(j == 1 ? "" : " ").append(rs.getString(j));
                }
                sb.append('\n');
            }
        }
        // The commit ends the transaction the read ran in, on the connection the program also
        // uses.
        acesso().getConexao().commit();
        return sb.toString();
    }

    public static String valor(String consulta) throws Exception {
        String v = linhas(consulta);
        // No row, or one row with a single null column, gives null. Otherwise only the last
        // newline is cut, so a multi-row result keeps its inner line breaks.
        return v.isEmpty() || v.equals("null\n") ? null : v.substring(0, v.length() - 1);
    }

    // ------------------------------------------------------------------ screens

    /** Opens a new session from the menu and picks the process in the search that the session shows. */
    static PregaoCad abrirSessao(final String numero) throws Exception {
        menu("Pregão", "Sessão de pregão");
        final Window busca = janela(DlgBuscaProcesso.class);
        naTela(new Runnable() {
            public void run() {
                JTextField txt = (JTextField) componente(busca, JTextField.class);
                txt.setText(numero);
                // A pressed Enter runs the search, the first row is selected, and F5 takes it into
                // the session.
                txt.dispatchEvent(new KeyEvent(txt, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                ((JTable) componente(busca, JTable.class)).setRowSelectionInterval(0, 0);
            }
        });
        clicar(botao(busca, "F5"));
        return painel(PregaoCad.class);
    }

    /** Classifies the written proposals of all the items ("Classificação", all items, "Verificar e salvar"). */
    static void classificar(PregaoCad cad) throws Exception {
        clicarLink(cad, "Classificação");
        final Window itens = janela(PregaoClassificacaoItem.class);
        naTela(new Runnable() {
            public void run() {
                JList lista = (JList) campo(itens, "listaNaoClassificados");
                // Selects every unclassified item, from 0 to size - 1.
                lista.setSelectionInterval(0, lista.getModel().getSize() - 1);
            }
        });
        clicarEm((Component) campo(itens, "lbDireita"));
        clicar(botao(itens, "Módulo"));
        clicar(botao(janela(PregaoClassificacao.class), "Verificar"));
    }

    /** Types a bid and clicks "Confirma Lance". */
    static void lance(Window lances, double valor) throws Exception {
        // The number is typed with a decimal comma: 4.95 becomes "4,95" and 995 becomes "995,0".
        escrever((JTextComponent) campo(componente(lances, PregaoLances.class), "txtLance"), String.valueOf(valor).replace('.', ','));
        clicarLink(lances, "Confirma Lance");
    }

    /** A bid confirmed. */
    static void lancar(Window lances, double valor) throws Exception {
        lance(lances, valor);
        // Adds the click on CONFIRMAR in the confirmation window that "Confirma Lance" opens.
        clicar(botao(janela(PregaoConfirmaLance.class), "CONFIRMAR"));
    }

    static void escrever(final JTextComponent campo, final String texto) throws Exception {
        naTela(new Runnable() {
            public void run() {
                campo.setText(texto);
            }
        });
    }

    static void selecionar(final Container tela, final int linha) throws Exception {
        naTela(new Runnable() {
            public void run() {
                ((JTable) componente(tela, JTable.class)).setRowSelectionInterval(linha, linha);
            }
        });
    }

    /** The text of a label or field of a screen (of the form the window holds). */
    static String texto(Window w, String nome) {
        // The name is looked up in the ModeloCadastro the window holds, or in the window when it
        // holds none. Labels give their text; anything else is read as a text component.
        Object tela = componente(w, ModeloCadastro.class);
        Object c = campo(tela == null ? w : tela, nome);
        return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
    }

    static String itens(Object lista) {
        StringBuilder sb = new StringBuilder("[");
        // Two elements give "[A, B]", the form of List.toString.
        for (int i = 0; i < ((JList) lista).getModel().getSize(); i++) {
            sb.append(i == 0 ? "" : ", ").append(((JList) lista).getModel().getElementAt(i));
        }
        return sb.append(']').toString();
    }

    /** The cells of the first table of a screen, a row a line. */
    static String tabela(Container tela) {
        JTable t = (JTable) componente(tela, JTable.class);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.getRowCount(); i++) {
            for (int j = 0; j < t.getColumnCount(); j++) {
                // Cells are joined by " | ", and a null cell prints as "null".
                sb.append(j == 0 ? "" : " | ").append(t.getValueAt(i, j));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** Clicks a component (a link label without text, a table) later on the event thread. */
    static void clicarEm(final Component c) throws Exception {
        // The click is queued with invokeLater, so a modal dialog it opens doesn't hold the test
        // thread; esperar then lets the queued events run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
            }
        });
        esperar();
    }

    /** Waits until the event thread has run what the last action queued (or shows a modal dialog). */
    static void esperar() throws Exception {
        // The empty task returns only after the events queued before it have run.
        naTela(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Answers the JOptionPane showing: an option such as "SIM" of an option dialog, JOptionPane.YES_OPTION of a question,
     * null to close a message. Returns its message once the screen has gone on.
     */
    static String responder(final Object resposta) throws Exception {
        // The dialog is found as the window holding a JOptionPane. setValue stores the answer the
        // caller reads once dispose ends the dialog; with no answer the dialog just closes.
        final JDialog dialogo = (JDialog) janela(JOptionPane.class);
        final JOptionPane painel = (JOptionPane) componente(dialogo, JOptionPane.class);
        naTela(new Runnable() {
            public void run() {
                if (resposta != null) {
                    painel.setValue(resposta);
                }
                dialogo.dispose();
            }
        });
        esperar();
        // The message is read after esperar, once the code that showed the dialog has gone on.
        return String.valueOf(painel.getMessage());
    }

    /** Closes what a test left open: its dialogs (answering messages) and the session, whose transaction rolls back. */
    @After
    public void fecharTelas() throws Exception {
        // desempateAutomatico is set by one test and would otherwise carry into the next.
        Global.desempateAutomatico = false;
        // Up to 30 rounds, because closing a form can open another dialog. The loop stops at the
        // first round that finds no window showing other than the main one.
        for (int k = 0; k < 30; k++) {
            boolean aberta = false;
            for (final Window w : Window.getWindows()) {
                if (w.isShowing() && w != Global.principal) {
                    aberta = true;
                    naTela(new Runnable() {
                        public void run() {
                            for (Component c : componentes(w)) {
                                // Forms inside the window are closed through fechar before the
                                // window is disposed.
                                if (c instanceof ModeloCadastro) {
                                    ((ModeloCadastro) c).fechar();
                                }
                            }
                            w.dispose();
                        }
                    });
                }
            }
            esperar();
            if (!aberta) {
                break;
            }
        }
        naTela(new Runnable() {
            public void run() {
                // Last, the form shown in the main window is closed and its panel cleared.
                Component c = Global.principal == null ? null : componente(Global.principal.getContentPane(), ModeloCadastro.class);
                if (c != null) {
                    ((ModeloCadastro) c).fechar();
                }
                if (Global.principal != null) {
                    Global.principal.exibirPainel(null);
                }
            }
        });
    }
}
