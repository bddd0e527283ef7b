/*
 * Runs the quotation screen against processes built by DadosLicitacao.processo. Suppliers are
 * added by code and a price is typed into the items table. The rows stored in
 * OBTANIX_COTACAO_AUDESP are then checked with linhas. The second test checks that Salvar & Fechar
 * refuses a row put in edit mode with no unit price.
 */
package obtanix;

import static obtanix.DadosLicitacao.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Quotation of a process's items by its suppliers (Licitação > Cotação), kept in OBTANIX_COTACAO_AUDESP. */
public class CotacaoTest extends TesteBase {

    @Test
    public void cotacaoDosItensPorFornecedor() throws Exception {
        entrar();
        String id = "97012024";
        // Item-by-item judgment (0), two items with quantities 10 and 4, and ALFA and BETA as
        // proponents.
        processo(id, 0, new double[][]{{10, 5}, {4, 100}}, ALFA, BETA);
        menu("Licitação", "Cotação");
        CotacaoCad cad = painel(CotacaoCad.class);
        JTextField codigo = (JTextField) campo(cad, "txtCodFornecedor");
        JTable fornecedores = (JTable) campo(cad, "tblFornecedor");
        JTable itens = (JTable) campo(cad, "tblItem");
        for (int f : new int[]{ALFA, BETA}) {
            naTela(() -> {
                codigo.setText("" + f);
                // The KEY_RELEASED event lets the field's key handling see the typed code, as real
                // typing would, before the search label adds that supplier.
                codigo.dispatchEvent(new KeyEvent(codigo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            });
            clique((Component) campo(cad, "lblBuscarFornecedor2"));
        }
        assertEquals("BETA DISTRIBUIDORA LTDA", fornecedores.getValueAt(1, 1));
        // BETA was added second, so it is row 1; clicking the table loads that supplier's items
        // into tblItem.
        naTela(() -> fornecedores.setRowSelectionInterval(1, 1));
        clique(fornecedores);
        assertEquals("ITEM 2 DO " + id, itens.getValueAt(1, 1));
        naTela(() -> {
            itens.setRowSelectionInterval(1, 1);
            // Column 3 holds the unit price, which becomes editable after Alterar; the value is
            // typed in Brazilian format, 97,30.
            itens.setColumnSelectionInterval(3, 3);
        });
        clicarLink(cad, "Alterar");
        naTela(() -> itens.setValueAt("97,30", 1, 3));
        clicarLink(cad, "Salvar");
        clicar(botao(cad, "Salvar & Fechar"));
        assertFalse(cad.isShowing());
        // Each supplier gets one row per item, with the item's quantity and a zero price. The only
        // exception is BETA's second item, at 97.3.
        assertEquals("97011;970.1001;10.0;0.0\n97011;970.1002;4.0;0.0\n97012;970.1001;10.0;0.0\n97012;970.1002;4.0;97.3\n",
                linhas("select ID_FORNECEDOR, ID_MATERIAL, QUANTIDADE, VALOR_UNITARIO from OBTANIX_COTACAO_AUDESP where ID_PROCESSO = '" + id
                        + "' order by 1, 2"));
        menu("Licitação", "Cotação");
        cad = painel(CotacaoCad.class);
        // Reopened, the screen lists both suppliers from what was saved.
        assertEquals(2, ((JTable) campo(cad, "tblFornecedor")).getRowCount());
        clicar(botao(cad, "Cancelar"));
    }

    @Test
    public void salvarEFecharComLinhaSemValorNaoFecha() throws Exception {
        entrar();
        String id = "97102024";
        processo(id, 0, new double[][]{{10, 5}}, ALFA);
        menu("Licitação", "Cotação");
        CotacaoCad cad = painel(CotacaoCad.class);
        JTextField codigo = (JTextField) campo(cad, "txtCodFornecedor");
        JTable itens = (JTable) campo(cad, "tblItem");
        naTela(() -> {
            codigo.setText("" + ALFA);
            codigo.dispatchEvent(new KeyEvent(codigo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
        });
        clique((Component) campo(cad, "lblBuscarFornecedor2"));
        JTable fornecedores = (JTable) campo(cad, "tblFornecedor");
        naTela(() -> fornecedores.setRowSelectionInterval(0, 0));
        clique(fornecedores);
        naTela(() -> {
            itens.setRowSelectionInterval(0, 0);
            itens.setColumnSelectionInterval(3, 3);
        });
        clicarLink(cad, "Alterar");
        clicar(botao(cad, "Salvar & Fechar"));
        // Alterar with no price typed leaves the row without a value, and the message is expected
        // instead of the screen closing.
        assertEquals("Informe o valor unitário", mensagem());
        // An empty run on the event thread lets the work queued by the message's closing finish
        // before isShowing is read.
        naTela(() -> { });
        assertTrue(cad.isShowing());
        naTela(() -> itens.setValueAt("5,50", 0, 3));
        clicar(botao(cad, "Salvar & Fechar"));
        assertFalse(cad.isShowing());
        // Once 5,50 is typed, closing succeeds and the price is stored as 5.5.
        assertEquals("97011;971.0001;5.5\n", linhas("select ID_FORNECEDOR, ID_MATERIAL, VALOR_UNITARIO from OBTANIX_COTACAO_AUDESP where ID_PROCESSO = '"
                + id + "'"));
    }
}
