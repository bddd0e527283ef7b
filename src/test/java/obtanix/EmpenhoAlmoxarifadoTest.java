/*
 * Checks two search screens against rows written by SQL. The first is the warehouse control of
 * contract 9903, whose row combines the contracted quantity, the delivered purchases and the unit
 * price. The second is the budget commitment 9904, whose totals net an annulment and a payment and
 * whose tabs show the commitment and its subempenho. Tabs are changed through aba so that each
 * tab's loading runs before its fields are read. linha and textos turn tables and fields into
 * strings for the assertions.
 */
package obtanix;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import componente.EddyNumericField;

import obtanix.empenho.EmpenhoOrcamentarioCad;
import obtanix.empenho.PesquisarEmpenhoOrcamentario;
import obtanix.empenho.SubEmpenhoOrcamentarioCad;

import org.junit.Test;

/** The warehouse control of a contract (PesquisarControleAlmoxarifado) and the budget commitments (PesquisarEmpenhoOrcamentario). */
public class EmpenhoAlmoxarifadoTest extends TesteBase {

    @Test
    public void controleDoAlmoxarifadoMostraEntreguesESaldoDoContrato() throws Exception {
        // Item 990301 contracts 100 units, and its two quotes differ in VENCEDOR. Purchase 9903,
        // of contract 9903, delivers 30 of the item's material.
        sql("update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO, PROCESSO, OBJETO)"
                + " values ('99032024', 3, '" + ORGAO + "', " + EXERCICIO + ", '9903/2024', 'PAPEL') matching (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO)",
                "update or insert into ESTOQUE_MATERIAL (ID_MATERIAL, NOME) values ('9903001', 'PAPEL A4 H9') matching (ID_MATERIAL)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, QUANTIDADE)"
                + " values (990301, '99032024', 3, " + EXERCICIO + ", '" + ORGAO + "', '9903001', 'PAPEL A4', 100) matching (ID_PROCESSO_ITEM)",
                "delete from OBTANIX_COTACAO where ID_PROCESSO_ITEM = 990301",
                "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, VENCEDOR)"
                + " values (990301, 9903, '99032024', 3, " + EXERCICIO + ", '" + ORGAO + "', 25.5, 2)",
                "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, VENCEDOR)"
                + " values (990301, 9913, '99032024', 3, " + EXERCICIO + ", '" + ORGAO + "', 27, 1)",
                "update or insert into CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_OBTANIX, ID_MODALIDADE) values ('9903', '" + ORGAO + "', '99032024', 3) matching (ID_CONTRATO, ID_ORGAO)",
                "update or insert into COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, ID_CONTRATO, EXCLUIDA) values (9903, " + EXERCICIO + ", '" + ORGAO + "', '2024-01-10', '9903', 'N') matching (ID_COMPRA, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, QUANTIDADE) values (990301, 9903, " + EXERCICIO + ", '" + ORGAO + "', '9903001', 30) matching (ID_ITEMCOMPRA)");
        menu("Compras", "Controle do almoxarifado");
        final PesquisarControleAlmoxarifado painel = painel(PesquisarControleAlmoxarifado.class);
        naTela(new Runnable() {

            public void run() {
                ((EddyNumericField) componente(painel, EddyNumericField.class)).setText("9903");
            }
        });
        clicar(botao(painel, "Filtrar"));
        JTable tabela = (JTable) componente(painel, JTable.class);
        assertEquals(1, tabela.getRowCount());
        // Material code and name, contracted 100, delivered 30, balance 100 − 30 = 70, and the
        // price 25.5 of the quote with VENCEDOR 2 rather than 27.
        assertEquals("9903001 PAPEL A4 H9 100.0 30.0 70.0 25.5", linha(tabela, 0));
    }

    @Test
    public void empenhoComAnulacaoSubempenhoLiquidacaoEPagamento() throws Exception {
        // VINCULAR_ATA_REGISTRO left as the row was inserted (TesteBase): "Dados do empenho" compares it with "S"
        sql("update CONTABIL_PARAMETRO set CONTRATANTE_FIXO = 'N' where ID_ORGAO = '" + ORGAO + "' and ID_EXERCICIO = " + EXERCICIO,
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) values (9904, '" + ORGAO + "', 'CREDOR H9') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, NOME, NIVEL, ATIVO) values (9941, " + EXERCICIO + ", '33903000', 'MATERIAL DE CONSUMO', 5, 'S') matching (ID_REGDESPESA)",
                "update or insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, ID_PARENTE, NOME, NIVEL, ATIVO) values (9942, " + EXERCICIO + ", '33903016000000', 9941, 'MATERIAL DE EXPEDIENTE', 6, 'S') matching (ID_REGDESPESA)",
                "update or insert into CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_REGDESPESA, ID_APLICACAO) values (9940, " + EXERCICIO + ", '" + ORGAO + "', '020100', 9941, '011100000') matching (ID_FICHA, ID_EXERCICIO, ID_ORGAO)",
                "delete from CONTABIL_PAGAMENTO where ID_REGEMPENHO = 9906",
                "delete from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = 9906",
                empenho(9904, 0, "EMO", 1000), empenho(9905, 0, "EOA", -100), empenho(9906, 1, "SEO", 300),
                "insert into CONTABIL_LIQUIDACAO (ID_REGEMPENHO, VALOR) values (9906, 300)",
                "insert into CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR, VL_LIQUIDO) values (9906, 9906, 200, 200)");
        // The rows above make one commitment of 1.000,00, an annulment of −100,00 and subempenho
        // 0001 of 300,00. The subempenho is liquidated for 300 and paid 200. Payment and
        // liquidation are deleted before the upserts so reruns don't add rows.
        menu("Compras", "Empenhos orçamentários");
        final PesquisarEmpenhoOrcamentario painel = painel(PesquisarEmpenhoOrcamentario.class);
        naTela(new Runnable() {

            public void run() {
                JTextField busca = (JTextField) componente(painel, JTextField.class);
                busca.setText("9904");
                // A KEY_RELEASED Enter runs the search for commitment 9904.
                busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        final JTable empenhos = (JTable) componente(painel, JTable.class);
        // A single row holding the creditor, ficha, unit, application, and the amounts 1.000,00,
        // −100,00, 300,00 and 200,00.
        assertEquals("9904 01/02/2024 CREDOR H9 9940 02.01.00 01.110.0000 1.000,00 -100,00 300,00 200,00", linha(empenhos, 0));
        final JTabbedPane abas = (JTabbedPane) componente(painel, JTabbedPane.class);
        // Empenhado is 1000 − 100 = 900, pago 200, and dívida 900 − 200 = 700. The search field is
        // the first showing plain JTextField.
        assertEquals("[9904, 900,00, 200,00, 700,00]", textos(painel).toString()); // busca, empenhado, pago, dívida
        naTela(new Runnable() {

            public void run() {
                empenhos.setRowSelectionInterval(0, 0);
            }
        });
        // Tab 1 shows the selected commitment in EmpenhoOrcamentarioCad, so a row has to be
        // selected first.
        aba(abas, 1);
        assertEquals("1.000,00", ((JTextField) componente(painel(EmpenhoOrcamentarioCad.class), "VALOR")).getText());
        aba(abas, 2);
        final JTable subempenhos = (JTable) componente((Container) abas.getComponentAt(2), JTable.class);
        assertEquals("0001 01/02/2024 CREDOR H9 300,00 300,00 200,00", linha(subempenhos, 0));
        // A saldo of 900 − 300 = 600 is left after the 300 sub-empenhado.
        assertEquals("[600,00, 300,00]", textos((Container) abas.getComponentAt(2)).toString()); // saldo, sub-empenhado
        naTela(new Runnable() {

            public void run() {
                subempenhos.setRowSelectionInterval(0, 0);
            }
        });
        aba(abas, 3);
        // Tab 3 shows the subempenho selected on tab 2.
        assertEquals("300,00", ((JTextField) componente(painel(SubEmpenhoOrcamentarioCad.class), "VALOR")).getText());
    }

    /** Selects the tab and waits for what its showing runs. */
    private static void aba(final JTabbedPane abas, final int indice) throws Exception {
        naTela(new Runnable() {

            public void run() {
                abas.setSelectedIndex(indice);
            }
        });
        // An empty run after the selection waits for the work that the tab change queued on the
        // event thread.
        naTela(new Runnable() {

            public void run() {
            }
        });
    }

    /** The texts of the showing text fields. */
    private static List<String> textos(Container raiz) {
        List<String> textos = new ArrayList<String>();
        for (Component c : componentes(raiz)) {
            // The class must match exactly, so subclasses such as EddyNumericField are left out,
            // and so are fields hidden on other tabs.
            if (c.getClass() == JTextField.class && c.isShowing()) {
                textos.add(((JTextField) c).getText());
            }
        }
        return textos;
    }

    private static String empenho(int id, int numero, String tipo, double valor) {
        // All three rows share ID_EMPENHO 9904, creditor 9904, ficha 9940 and subelement 9942.
        // NUMERO 1 makes 9906 the subempenho listed as 0001.
        return "update or insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VALOR, ID_FORNECEDOR, ID_FICHA, ID_SUBELEMENTO)"
                + " values (" + id + ", 9904, " + numero + ", " + EXERCICIO + ", '" + ORGAO + "', '" + tipo + "', '2024-02-01', " + valor + ", 9904, 9940, 9942) matching (ID_REGEMPENHO)";
    }

    /** The cells of a row, separated by spaces. */
    static String linha(JTable tabela, int linha) {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < tabela.getColumnCount(); c++) {
            // Each cell is appended through its string form, so the text shows the values as the
            // table model holds them.
            sb.append(c == 0 ? "" : " ").append(tabela.getValueAt(linha, c));
        }
        return sb.toString();
    }
}
