/*
 * UI tests that drive the running application through its menus and check three features: the RCMS
 * listing report, the configuration form, and the order list with its edit form. Each test seeds
 * or cleans rows with SQL through TesteBase, works the Swing components on the event thread
 * through naTela, then compares report text, stored rows, Global state or grid contents with fixed
 * expectations. Seeded rows carry marker values, such as ids from 9501 up or the text H5B, so that
 * reruns find and replace only their own data.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** The print of the RCMS list (Licitação > Imprimir RCMS), the configuration (Cadastros > Configuração) and the pedidos (Compras > Pedidos). */
public class RcmsConfiguracaoPedidoTest extends TesteBase {

    /**
     * Polls every 50 ms for up to about 5 seconds while the component is still showing. It returns
     * without failing if the screen stays open, so a later assertion is what reports the problem.
     */
    static void fechado(Component tela) throws InterruptedException {
        for (int i = 0; i < 100 && tela.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void imprimirListaDeRcms() throws Exception {
        // Seeds RCMS rows for the range 9511 to 9512: an active one in this órgão with ficha 12,
        // modality 1 and lote 3; an excluded one numbered 9512; and a non-excluded 9512 of another
        // órgão. Each is an "update or insert ... matching", so the seed can be repeated.
        sql("update or insert into ESTOQUE_DESTINO (ID_DESTINO, NOME) values (9501, 'ALMOXARIFADO H5B') matching (ID_DESTINO)",
                "update or insert into RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, REQUERENTE, ID_DESTINO, ID_FICHA, ID_MODALIDADE, ID_OBTANIX, LOTE, EXCLUIDA)"
                + " values (9511, " + EXERCICIO + ", '" + ORGAO + "', '2024-05-02', 'SECRETARIA H5B', 9501, 12, 1, '95112024', 3, 'N') matching (ID_RCMS, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, REQUERENTE, ID_DESTINO, EXCLUIDA)"
                + " values (9512, " + EXERCICIO + ", '" + ORGAO + "', '2024-05-03', 'EXCLUIDA H5B', 9501, 'S') matching (ID_RCMS, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, REQUERENTE, ID_DESTINO, EXCLUIDA)"
                + " values (9512, " + EXERCICIO + ", '040000', '2024-05-03', 'OUTRO ORGAO H5B', 9501, 'N') matching (ID_RCMS, ID_EXERCICIO, ID_ORGAO)");
        menu("Licitação", "Imprimir RCMS");
        Window dlg = janela(DlgRcmsImprimir.class);
        naTela(() -> {
            ((AbstractButton) campo(dlg, "ckNumero")).setSelected(true);
            ((JTextField) campo(dlg, "txtNumero1")).setText("9511");
            ((JTextField) campo(dlg, "txtNumero2")).setText("9512");
        });
        clicar(botao(dlg, "F7"));
        String relatorio = relatorioAberto();
        // The header echoes the typed range and the exercise, so both limits of the range reach
        // the report.
        assertTrue(relatorio, relatorio.startsWith("PREFEITURA DE TESTE|LISTAGEM GERAL DE REQUISICOES  - RCMS 9511 À 9512|Exercício: 2024|"));
        // the excluded one and the other órgão's are left out
        assertFalse(relatorio, relatorio.contains("OUTRO ORGAO H5B"));
        // The 9511 row shows its date day first, the destination name, the obtanix number as
        // number/year, modality 1 printed as CONVITE, ficha 12 and lote 3.
        assertTrue(relatorio, relatorio.contains("|Lote|9511|02/05/2024|SECRETARIA H5B|ALMOXARIFADO H5B|9511/2024|CONVITE|12|3|"));
        // The footer carries the logged user and today's date, so this expectation is computed at
        // run time.
        assertTrue(relatorio, relatorio.endsWith("|teste - " + componente.Util.hoje() + "|"));
        // one number left blank: no RCMS is between, and the viewer says that the document has no pages
        menu("Licitação", "Imprimir RCMS");
        Window dlg2 = janela(DlgRcmsImprimir.class);
        naTela(() -> {
            ((AbstractButton) campo(dlg2, "ckNumero")).setSelected(true);
            ((JTextField) campo(dlg2, "txtNumero1")).setText("9511");
        });
        clicar(botao(dlg2, "F7"));
        // The message is expected and answered before the viewer's text is read.
        mensagem();
        relatorioAberto();
    }

    @Test
    public void configuracaoGravadaELidaDeVolta() throws Exception {
        try {
            menu("Cadastros", "Configuração");
            Configuracao cfg = painel(Configuracao.class);
            naTela(() -> {
                ((AbstractButton) campo(cfg, "chkLiberaMemorial")).setSelected(true);
                ((AbstractButton) campo(cfg, "chkCotaReservada")).setSelected(true);
                ((JTextField) campo(cfg, "txtPrefeito")).setText("PREFEITO D'OESTE H5B");
                ((JTextField) campo(cfg, "txtRetirarLista")).setText("15");
            });
            clicar(botao(cfg, "Salvar & Fechar"));
            fechado(cfg);
            // The memorial checkbox is stored as 1 and the cota reservada one as 'S', and the
            // apostrophe in the mayor's name must survive the save.
            assertEquals("1 S PREFEITO D'OESTE H5B 15", valor("select LIBERA_MEMORIAL || ' ' || UTILIZAR_COTA_RESERVADA || ' ' || PREFEITO || ' ' || RETIRAR_LISTA"
                    + " from OBTANIX_CONFIGURACAO where ID_CONFIGURACAO = 1"));
            // read back by Global.atualizaConfiguracao
            assertTrue(Global.liberaMemorial);
            assertTrue(Global.utilizarCotaReservada);
            // Positions 3 and 8 of Global.configuracao hold the mayor's name and the RETIRAR_LISTA
            // value.
            assertEquals("PREFEITO D'OESTE H5B", Global.configuracao[3]);
            assertEquals("15", Global.configuracao[8]);
            // and by the form, opened again
            menu("Cadastros", "Configuração");
            Configuracao cfg2 = painel(Configuracao.class);
            assertTrue(((AbstractButton) campo(cfg2, "chkLiberaMemorial")).isSelected());
            assertEquals("PREFEITO D'OESTE H5B", ((JTextField) campo(cfg2, "txtPrefeito")).getText());
            assertEquals("15", ((JTextField) campo(cfg2, "txtRetirarLista")).getText());
            clicar(botao(cfg2, "Cancelar"));
            fechado(cfg2);
        } finally {
            // Runs even when an assertion failed: it restores the defaults and reloads Global, so
            // later tests do not inherit these settings.
            sql("update OBTANIX_CONFIGURACAO set LIBERA_MEMORIAL = 0, UTILIZAR_COTA_RESERVADA = 'N', PREFEITO = '', RETIRAR_LISTA = 0 where ID_CONFIGURACAO = 1");
            Global.atualizaConfiguracao(acesso());
        }
    }

    @Test
    public void pedidosListadosInseridosEAlterados() throws Exception {
        // Removes rows left by earlier runs, so the lookup by FORMA_PAGAMENTO below finds a single
        // id.
        sql("delete from TESTE_PEDIDO where FORMA_PAGAMENTO starting 'H5B'");
        menu("Compras", "Pedidos");
        Pedido lista = painel(Pedido.class);
        clicarLink(lista, "Incluir");
        comum.licitacao.PedidoCad cad = painel(comum.licitacao.PedidoCad.class);
        naTela(() -> {
            ((JTextField) componente(cad, "DATA_PEDIDO")).setText("10/05/2024");
            ((JTextField) componente(cad, "ID_PESSOA")).setText("7");
            ((JTextField) componente(cad, "TOTAL")).setText("150,25");
            ((JTextField) componente(cad, "FORMA_PAGAMENTO")).setText("H5B BOLETO");
        });
        clicar(botao(cad, "Salvar & Fechar"));
        fechado(cad);
        Object id = valor("select ID from TESTE_PEDIDO where FORMA_PAGAMENTO = 'H5B BOLETO'");
        // The date typed day first comes back year first when the stored value is concatenated as
        // text.
        assertEquals("2024-05-10 7 150.25", valor("select DATA_PEDIDO || ' ' || ID_PESSOA || ' ' || cast(TOTAL as numeric(15, 2)) from TESTE_PEDIDO where ID = " + id));

        JTable grade = painel(JTable.class);
        // One-slot array so that the lambda run by naTela can hand the row text back to the test.
        String[] linha = new String[1];
        naTela(() -> {
            for (int i = 0; i < grade.getRowCount(); i++) {
                if (String.valueOf(id).equals(String.valueOf(grade.getValueAt(i, 0)))) {
                    // Selecting the row is what makes "Alterar" open this order.
                    grade.setRowSelectionInterval(i, i);
                    linha[0] = grade.getValueAt(i, 1) + " " + grade.getValueAt(i, 2) + " " + grade.getValueAt(i, 3) + " " + grade.getValueAt(i, 4);
                }
            }
        });
        assertEquals("10/05/2024 7 150,25 H5B BOLETO", linha[0]);
        clicarLink(lista, "Alterar");
        comum.licitacao.PedidoCad cad2 = painel(comum.licitacao.PedidoCad.class);
        assertEquals("10/05/2024", ((JTextField) componente(cad2, "DATA_PEDIDO")).getText());
        naTela(() -> ((JTextField) componente(cad2, "FORMA_PAGAMENTO")).setText("H5B PIX"));
        clicar(botao(cad2, "Salvar & Fechar"));
        fechado(cad2);
        // Only the payment form was changed; ID_PESSOA still reads 7.
        assertEquals("H5B PIX 7", valor("select FORMA_PAGAMENTO || ' ' || ID_PESSOA from TESTE_PEDIDO where ID = " + id));
    }
}
