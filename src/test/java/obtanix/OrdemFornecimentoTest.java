/*
 * Drives the purchase-order screens end to end through the main window's menu, against the
 * database of TesteBase. processoGanho rebuilds a won process with its supplier, expense sheet,
 * contract, items and winning quotations. novaOF carries that winner through the process search
 * and the supplier window into a new order form. The tests then save, search, list or inspect the
 * order and check both the screen and the rows written. valores and numeros read back the database
 * and the form's showing number fields.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/** Purchase orders (OF): made for the winner of a process (CompraCad, CompraFornecedor), searched (PesquisarOf) and listed (DlgImprimirListaOF). */
public class OrdemFornecimentoTest extends TesteBase {

    static {
        // as on the program's users' machines: CompraCad reads decimal numbers that the default locale formats
        java.util.Locale.setDefault(new java.util.Locale("pt", "BR"));
    }

    /** A process of modality 3 won by supplier 9905 in two items (10 x 2,50 and 4 x 30,00), its contract and its expense sheet 9950. */
    private static void processoGanho(double orcada) throws Exception {
        // p holds the four key columns shared by the process, its sheet link, items and
        // quotations: process id, modality 3, the exercise and the organ.
        String p = "'99052024', 3, " + EXERCICIO + ", '" + ORGAO + "'";
        // Order items are deleted before their orders, and every order of supplier 9905 goes,
        // including those an earlier test saved or inserted. The rest updates or inserts on fixed
        // ids, so it can run again on the same database. The sheet link and the quotations are
        // deleted by process and inserted afresh. orcada is the sheet's budget: the OF's total is
        // 145 (10 x 2,50 + 4 x 30,00), so 100 is short and 1000 is enough.
        sql("delete from COMPRA_ITEM where ID_COMPRA in (select ID_COMPRA from COMPRA where ID_FORNECEDOR = 9905 and ID_ORGAO = '" + ORGAO + "')",
                "delete from COMPRA where ID_FORNECEDOR = 9905 and ID_ORGAO = '" + ORGAO + "'",
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, AUTORIZADO) values (9905, '" + ORGAO + "', 'FORNECEDOR OF H9', 'S') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO) values (" + p + ", '9905/2024', 'MATERIAL DE ESCRITORIO H9')"
                + " matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, NOME, NIVEL, ATIVO) values (9951, " + EXERCICIO + ", '33903000', 'MATERIAL DE CONSUMO', 5, 'S') matching (ID_REGDESPESA)",
                "update or insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, ID_PARENTE, NOME, NIVEL, ATIVO) values (9952, " + EXERCICIO + ", '33903016000000', 9951, 'MATERIAL DE EXPEDIENTE', 6, 'S') matching (ID_REGDESPESA)",
                "update or insert into CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_REGDESPESA, ID_RECURSO, VL_ORCADA, CONTROLAR_COTA) values (9950, " + EXERCICIO + ", '" + ORGAO + "', '020100', 9951, '01', " + orcada + ", 'N')"
                + " matching (ID_FICHA, ID_EXERCICIO, ID_ORGAO)",
                "delete from OBTANIX_PROCESSO_FICHA where ID_PROCESSO = '99052024'",
                "insert into OBTANIX_PROCESSO_FICHA (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FICHA) values (" + p + ", 9950)",
                "update or insert into CONTABIL_CONTRATO_PRAZO (ID_PRAZO, ID_ORGAO, DESCRICAO) values (9905, '" + ORGAO + "', 'ENTREGA EM 10 DIAS') matching (ID_PRAZO, ID_ORGAO)",
                "update or insert into CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO, ID_OBTANIX, ID_MODALIDADE, ID_FORNECEDOR, ID_PRAZO, PREV_PGTO, VALOR)"
                + " values ('99052024', '" + ORGAO + "', '9905/2024', '99052024', 3, 9905, 9905, 30, 500) matching (ID_CONTRATO, ID_ORGAO)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, BAIXA_OF)"
                + " values (990501, " + p + ", '9905001', 'CANETA AZUL', 'UN', 10, null) matching (ID_PROCESSO_ITEM)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, BAIXA_OF)"
                + " values (990502, " + p + ", '9905002', 'PAPEL A4', 'CX', 4, null) matching (ID_PROCESSO_ITEM)",
                "delete from OBTANIX_COTACAO where ID_PROCESSO = '99052024'",
                "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, QUANTIDADE, VENCEDOR) values (990501, 9905, " + p + ", 2.5, 10, 2)",
                "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, QUANTIDADE, VENCEDOR) values (990502, 9905, " + p + ", 30, 4, 2)");
    }

    /** Opens the OF form from the main window's menu, finds the process and takes its winner to the OFs to make. */
    private static CompraCad novaOF() throws Exception {
        // A process left in Global.processo by an earlier test is cleared before the menu opens
        // the form.
        Global.processo = null;
        menu("Compras", "Nova OF");
        // Types "9905/" in the process search and confirms with F5, through the search helper of
        // ContratoEditalTest.
        ContratoEditalTest.buscar(janela(DlgBuscaProcesso.class), "9905/", "F5");
        Window fornecedores = janela(CompraFornecedor.class);
        // Selects the first row of each non-empty list in the supplier window; 9905 is the only
        // supplier quoted in this process. Every link label there is clicked next.
        for (Component c : componentes(fornecedores)) {
            if (c instanceof JList && ((JList) c).getModel().getSize() > 0) {
                naTela(() -> ((JList) c).setSelectedIndex(0));
            }
        }
        for (Component c : componentes(fornecedores)) {
            if (c instanceof EddyLinkLabel) {
                naTela(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
            }
        }
        // "Prosseguir" takes the selected winner to the OF form, shown as a panel of the main
        // window.
        clicar(botao(fornecedores, "Prosseguir"));
        CompraCad cad = painel(CompraCad.class);
        // Purchase type takes the first entry of its combo. The date is filled only when the form
        // left it shorter than the ten characters of dd/MM/yyyy, so a full date already set is
        // kept.
        naTela(() -> {
            ((JComboBox) componente(cad, "TIPO_COMPRA")).setSelectedIndex(0);
            EddyFormattedTextField data = (EddyFormattedTextField) componente(cad, "DATA");
            if (data.getText().trim().length() < 10) {
                data.setText("02/01/2024");
            }
        });
        return cad;
    }

    @Test
    public void ofDoVencedorRecusadaSemDotacaoESalvaEImpressa() throws Exception {
        // Budget 100 is below the 145 of the two items, so the save with a valid date must be
        // refused.
        processoGanho(100);
        CompraCad cad = novaOF();
        JTable itens = (JTable) componente(cad, JTable.class);
        // Each row holds process item, quantity, material code as the table shows it, unit,
        // description, unit price and line total: 10 x 2,5000 = 25,0000 and 4 x 30,0000 =
        // 120,0000.
        assertEquals("990501 10 990.5001 UN CANETA AZUL 2,5000 25,0000", EmpenhoAlmoxarifadoTest.linha(itens, 0));
        assertEquals("990502 4 990.5002 CX PAPEL A4 30,0000 120,0000", EmpenhoAlmoxarifadoTest.linha(itens, 1));
        EddyFormattedTextField data = (EddyFormattedTextField) componente(cad, "DATA");
        String dia = data.getText();
        // 31/02/2024 has the shape of a date but no such day, so the date check fires before the
        // budget check. The form's own text is put back afterwards.
        naTela(() -> data.setText("31/02/2024"));
        clicar(botao(cad, "Salvar"));
        assertEquals("Data digitada inválida!", mensagem());
        naTela(() -> data.setText(dia));
        clicar(botao(cad, "Salvar"));
        // With the date right, the refusal comes from the sheet: 100 budgeted against the OF's
        // 145.
        assertEquals("Dotação da ficha insuficiente para OF!", mensagem());

        // Raising the budget in the database to 1000 lets the same open form save on the next
        // click without being reopened.
        sql("update CONTABIL_FICHA_DESPESA set VL_ORCADA = 1000 where ID_FICHA = 9950 and ID_EXERCICIO = " + EXERCICIO + " and ID_ORGAO = '" + ORGAO + "'");
        clicar(botao(cad, "Salvar"));
        // Answering yes to the print question opens the order report, whose text relatorioAberto
        // returns.
        assertEquals("Deseja imprimir a Ordem de Fornecimento?", mensagem(JOptionPane.YES_OPTION));
        String ordem = relatorioAberto();
        // The report must name the supplier, list material 9905001 and show 145,00 or 145.00 right
        // before "Total da OF:".
        assertTrue(ordem, ordem.matches(".*FORNECEDOR OF H9.*\\|9905001 - CANETA AZUL\\|.*\\|145[.,]00\\|Total da OF:.*"));
        // Expected: contract 99052024, sheet 9950, purchase type O, process 9905/2024, the process
        // id, deadline 9905, items summing 145.00, and both process items pointing at this order
        // through BAIXA_OF.
        assertEquals("99052024 9950 O 9905/2024 99052024 9905 145.00 2", valores("select C.ID_CONTRATO || ' ' || C.ID_FICHA || ' ' || C.TIPO_COMPRA || ' ' || C.ID_PROCESSO"
                + " || ' ' || C.ID_OBTANIX || ' ' || C.ID_PRAZO || ' ' || (select cast(sum(I.VALOR) as numeric(15, 2)) from COMPRA_ITEM I where I.ID_COMPRA = C.ID_COMPRA"
                + " and I.ID_EXERCICIO = C.ID_EXERCICIO and I.ID_ORGAO = C.ID_ORGAO) || ' ' || (select count(*) from OBTANIX_PROCESSO_ITEM P where P.ID_PROCESSO = '99052024'"
                + " and P.BAIXA_OF = C.ID_COMPRA) from COMPRA C where C.ID_FORNECEDOR = 9905 and C.ID_ORGAO = '" + ORGAO + "'"));
    }

    @Test
    public void ofPesquisadaEListada() throws Exception {
        // processoGanho deletes every earlier order of 9905, so order 9906 can be inserted with a
        // plain insert.
        processoGanho(1000);
        // Order 9906 is dated 5 January, with discount 5 and IPI 2 over items 25 and 120. The
        // listing's 142,00 agrees with 145 - 5 + 2.
        sql("insert into COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, TIPO_COMPRA, ID_FORNECEDOR, ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, ID_PROCESSO, ID_OBTANIX,"
                + " ID_CONTRATO, ID_PRAZO, VL_DESCONTO, VL_IPI, OBSERVACAO, EXCLUIDA, OPERADOR) values (9906, " + EXERCICIO + ", '" + ORGAO + "', '2024-01-05', 'O', 9905, 9950, 9952, 3,"
                + " '9905/2024', '99052024', '99052024', 9905, 5, 2, 'ENTREGAR NA ESCOLA H9', 'N', 'teste')",
                "update or insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, VL_UNITARIO, VALOR)"
                + " values (990601, 9906, " + EXERCICIO + ", '" + ORGAO + "', '9905001', 'CANETA AZUL', 'UN', 10, 2.5, 25) matching (ID_ITEMCOMPRA)",
                "update or insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, VL_UNITARIO, VALOR)"
                + " values (990602, 9906, " + EXERCICIO + ", '" + ORGAO + "', '9905002', 'PAPEL A4', 'CX', 4, 30, 120) matching (ID_ITEMCOMPRA)");
        menu("Compras", "Pesquisar OF");
        obtanix.consulta.PesquisarOf pesquisa = painel(obtanix.consulta.PesquisarOf.class);
        naTela(() -> {
            JTextField busca = (JTextField) componente(pesquisa, JTextField.class);
            // The order number followed by a released Enter starts the search, which opens the
            // order in the form of comum.compra.
            busca.setText("9906");
            busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        comum.compra.CompraCad of = painel(comum.compra.CompraCad.class);
        String textos = "";
        // Every label and text area text is ended with "|", so a check can match a whole text
        // without catching a longer one.
        for (Component c : componentes(of)) {
            textos += c instanceof JLabel ? ((JLabel) c).getText() + "|" : c instanceof JTextArea ? ((JTextArea) c).getText() + "|" : "";
        }
        // The header shows number/year with the date, the supplier as id and name, and the
        // observation.
        assertTrue(textos, textos.contains("9906/2024   Data: 05/01/2024|") && textos.contains("9905 - FORNECEDOR OF H9|") && textos.contains("ENTREGAR NA ESCOLA H9|"));
        // This form shows the second row with two-decimal quantity, unit before code, and
        // two-decimal prices, unlike the OF form.
        assertEquals("4,00 CX 9905002 PAPEL A4 30,00 120,00", EmpenhoAlmoxarifadoTest.linha((JTable) componente(of, JTable.class), 1));
        clicar(botao(pesquisa, "F12"));

        menu("Compras", "Lista de OFs");
        Window lista = janela(obtanix.relatorioCompras.DlgImprimirListaOF.class);
        // The first checkbox found is cleared. The checkbox whose text starts with "Número" is
        // ticked and the unnamed numeric field gets 9906, so the list asks for that order.
        naTela(() -> {
            ((JCheckBox) componente(lista, JCheckBox.class)).setSelected(false);
            for (Component c : componentes(lista)) {
                if (c instanceof JCheckBox && ((JCheckBox) c).getText().startsWith("Número")) {
                    ((JCheckBox) c).setSelected(true);
                } else if (c instanceof EddyNumericField && "".equals(c.getName())) {
                    ((EddyNumericField) c).setText("9906");
                }
            }
        });
        clicar(botao(lista, "F7"));
        assertTrue(relatorioAberto().matches(".*\\|9906\\|05/01/2024\\|9950\\|3.3.90.30\\|01\\|16 - MATERIAL DE EXPEDIENTE\\|FORNECEDOR OF H9\\|142[.,]00\\|.*"));
    }

    @Test
    public void totalDaOFSegueAQuantidadeAlteradaDoItem() throws Exception {
        processoGanho(1000);
        CompraCad cad = novaOF();
        JTable itens = (JTable) componente(cad, JTable.class);
        // Row 0, the pens, is selected, and "Alterar" puts the table into edit.
        naTela(() -> itens.setRowSelectionInterval(0, 0));
        clicarLink(cad, "Alterar");
        // Column 1 is the quantity. stopCellEditing commits the 6 into the model before the
        // "Salvar" link saves the row.
        naTela(() -> {
            itens.editCellAt(0, 1);
            ((JTextField) itens.getEditorComponent()).setText("6");
            itens.getCellEditor().stopCellEditing();
        });
        clicarLink(cad, "Salvar");
        // numeros gives the six showing fields in form order: 6 x 2,50 = 15 plus 120 gives 135,00
        // at index 5.
        assertEquals("135,00", numeros(cad).get(5)); // the total
        clicar(botao(cad, "Salvar"));
        // Answering no to the print question ends the save without a report.
        mensagem(JOptionPane.NO_OPTION);
        // The stored pen line must read quantity 6 and value 15.00, and the order's items must sum
        // 135.00.
        assertEquals("6 15.00 135.00", valores("select cast(I.QUANTIDADE as integer) || ' ' || cast(I.VALOR as numeric(15, 2)) || ' ' || (select cast(sum(J.VALOR) as numeric(15, 2))"
                + " from COMPRA_ITEM J where J.ID_COMPRA = I.ID_COMPRA and J.ID_EXERCICIO = I.ID_EXERCICIO and J.ID_ORGAO = I.ID_ORGAO) from COMPRA_ITEM I"
                + " inner join COMPRA C on C.ID_COMPRA = I.ID_COMPRA and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_ORGAO = I.ID_ORGAO where C.ID_FORNECEDOR = 9905 and I.ID_MATERIAL = '9905001'"));
    }

    @Test
    public void ofSalvaSoOsItensAindaSemOF() throws Exception {
        processoGanho(1000);
        // Process item 990502 already points at order 9906, so the new order must take only
        // 990501.
        sql("update OBTANIX_PROCESSO_ITEM set BAIXA_OF = 9906 where ID_PROCESSO_ITEM = 990502");
        CompraCad cad = novaOF();
        clicar(botao(cad, "Salvar"));
        mensagem(JOptionPane.NO_OPTION);
        // Expected: a single stored item, the pen at 25.00. Its process item now points at the new
        // order (S), while 990502 keeps 9906.
        assertEquals("9905001 25.00 S 9906 1", valores("select I.ID_MATERIAL || ' ' || cast(I.VALOR as numeric(15, 2)) || ' '"
                + " || (select iif(P.BAIXA_OF = C.ID_COMPRA, 'S', 'N') from OBTANIX_PROCESSO_ITEM P where P.ID_PROCESSO_ITEM = 990501)"
                + " || ' ' || (select P.BAIXA_OF from OBTANIX_PROCESSO_ITEM P where P.ID_PROCESSO_ITEM = 990502) || ' ' || (select count(*) from COMPRA_ITEM J where J.ID_COMPRA = C.ID_COMPRA"
                + " and J.ID_EXERCICIO = C.ID_EXERCICIO and J.ID_ORGAO = C.ID_ORGAO) from COMPRA_ITEM I inner join COMPRA C on C.ID_COMPRA = I.ID_COMPRA and C.ID_EXERCICIO = I.ID_EXERCICIO"
                + " and C.ID_ORGAO = I.ID_ORGAO where C.ID_FORNECEDOR = 9905 and C.ID_ORGAO = '" + ORGAO + "'"));
    }

    @Test
    public void saldoDaFichaDescontaSoAsOFsValidas() throws Exception {
        processoGanho(1000);
        // Three orders of 9905 on sheet 9950: 9907 not excluded (300), 9908 excluded (200), and
        // -9909, with a negative id and not excluded (100).
        sql(of(9907, "N", 300), of(9908, "S", 200), of(-9909, "N", 100));
        CompraCad cad = novaOF();
        // Balance 700,00 is 1000 minus only the 300 of 9907, so neither the excluded order nor the
        // negative-id one is counted. The OF field is empty on a new order, and the total is
        // 145,00.
        assertEquals("[9950, , 9905, 1.000,00, 700,00, 145,00]", numeros(cad).toString()); // ficha, OF, fornecedor, orçada, saldo, total
    }

    private static String of(int id, String excluida, double valor) {
        // One execute block inserts the order and its single item together. The item id 990000 +
        // |id| stays positive for a negative order id: -9909 gives 999909.
        return "execute block as begin insert into COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, ID_FORNECEDOR, ID_FICHA, EXCLUIDA) values (" + id + ", " + EXERCICIO + ", '" + ORGAO
                + "', '2024-01-02', 9905, 9950, '" + excluida + "'); insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, VALOR) values (" + (990000 + Math.abs(id))
                + ", " + id + ", " + EXERCICIO + ", '" + ORGAO + "', " + valor + "); end";
    }

    /** The texts of the showing number fields of the form. */
    private static List<String> numeros(CompraCad cad) {
        List<String> textos = new ArrayList<String>();
        for (Component c : componentes(cad)) {
            // Only showing fields are counted, which keeps the six positions the tests read by
            // index.
            if (c instanceof EddyNumericField && c.isShowing()) {
                textos.add(((EddyNumericField) c).getText());
            }
        }
        return textos;
    }

    private static String valores(String consulta) throws Exception {
        // Each call opens its own connection through acesso() and reads the first column of the
        // first row. The query must return at least one row.
        ResultSet rs = acesso().novaConexao().createStatement().executeQuery(consulta);
        rs.next();
        String v = rs.getString(1);
        // Closing the statement's connection releases the connection opened for this call.
        rs.getStatement().getConnection().close();
        return v;
    }
}
