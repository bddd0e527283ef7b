/*
 * Drives the memorial screens through Swing from JUnit, checking both the rows shown and the rows
 * the database ends up holding. Before each test, dados clears every item of the órgão's processes
 * starting with 95, together with the lot and requisition rows that point at them, upserts three
 * stock materials, and moves GEN_ID_PROCESSO_ITEM up to the highest item id. Seeding helpers write
 * processes, imported items and RCMS rows straight into the tables. Screen helpers open the
 * memorial, type into cells and click links, and the linhas helpers flatten tables into strings to
 * compare. Each test uses its own process and RCMS numbers, so tests share only the three
 * materials, the generator and the static flags of Global.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The memorial of a process (Licitação > Memorial): its items, lots and reserved quota, the import of RCMS
 * requisitions and of an XML file of items; then the rules they rest on. Processes 95xx/2024, RCMS 95xx.
 */
public class MemorialTest extends TesteBase {

    /** The items of the process saved: "ORDEM material quantity" by order. */
    static String itens(String processo) throws Exception {
        // Firebird's list() joins the rows in the order of the derived table, so the ORDER BY
        // inside it fixes the order of the result. coalesce writes '-' for an item without
        // material, such as a typed service, and the cast gives quantities three decimals, e.g. "3
        // - 2.000".
        return String.valueOf(valor("select list(ORDEM || ' ' || coalesce(ID_MATERIAL, '-') || ' ' || cast(QUANTIDADE as numeric(15, 3)), ';')"
                + " from (select * from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '" + processo + "' order by ORDEM)"));
    }

    /**
     * Runs before every test, so each one starts with no 95xx items for the órgão.
     */
    @Before
    public void dados() throws Exception {
        // The subquery text is kept in a string and reused as the IN list of the four deletes of
        // dependent rows.
        String itens = "(select ID_PROCESSO_ITEM from OBTANIX_PROCESSO_ITEM where ID_PROCESSO starting '95' and ID_ORGAO = '" + ORGAO + "')";
        // The lot, lot item, process lot and memorial RCMS rows are deleted while the items they
        // reference by ID_PROCESSO_ITEM still exist, because the subquery finds them through those
        // items; the item delete therefore comes last. update or insert ... matching makes the
        // material rows the same on every run.
        sql("delete from OBTANIX_LOTE_RCMS where ID_PROCESSO_ITEM in " + itens,
                "delete from OBTANIX_LOTE_ITEM where ID_PROCESSO_ITEM in " + itens,
                "delete from OBTANIX_PROCESSO_LOTE where ID_PROCESSO_ITEM in " + itens,
                "delete from OBTANIX_MEMORIAL_RCMS where ID_PROCESSO_ITEM in " + itens,
                "delete from OBTANIX_PROCESSO_ITEM where ID_PROCESSO starting '95' and ID_ORGAO = '" + ORGAO + "'",
                "update or insert into ESTOQUE_MATERIAL (ID_MATERIAL, NOME, DESCRICAO, UNIDADE, INATIVO) values ('9500001', 'CANETA AZUL H5B', 'CANETA ESFEROGRAFICA AZUL', 'UN', 'N') matching (ID_MATERIAL)",
                "update or insert into ESTOQUE_MATERIAL (ID_MATERIAL, NOME, DESCRICAO, UNIDADE, INATIVO) values ('9500002', 'LAPIS PRETO H5B', 'LAPIS GRAFITE PRETO', 'CX', 'N') matching (ID_MATERIAL)",
                "update or insert into ESTOQUE_MATERIAL (ID_MATERIAL, NOME, DESCRICAO, UNIDADE, INATIVO) values ('9500003', 'BORRACHA H5B', 'BORRACHA BRANCA', 'UN', 'N') matching (ID_MATERIAL)");
        // the memorial numbers its typed items by the generator and its imported ones by max + 1: keep them apart
        valor("select gen_id(GEN_ID_PROCESSO_ITEM, (select coalesce(max(ID_PROCESSO_ITEM), 0) from OBTANIX_PROCESSO_ITEM) - gen_id(GEN_ID_PROCESSO_ITEM, 0)) from RDB$DATABASE");
    }

    /** A process (modality 1) whose memorial has the items given (material, quantity, reference price). */
    static void processo(String processo, Object[]... itens) throws Exception {
        // Upserting on the full key lets a rerun reuse the process row. OBJETO is "MATERIAL H5B "
        // plus the number, which the memorial and the XML dialog later show in txtObjeto.
        sql("update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO) values ('"
                + processo + "', 1, " + EXERCICIO + ", '" + ORGAO + "', '" + processo + "', 'MATERIAL H5B " + processo + "') matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)");
        // Each item array is {material, quantity, reference price}; ORDEM counts from 1 in
        // argument order, and FASE starts at 0.
        for (int i = 0; i < itens.length; i++) {
            // The insert selects from ESTOQUE_MATERIAL, so a material code not in stock inserts no
            // row and raises no error. The description is taken from NOME, and the id comes from
            // gen_id(…, 1), the same counter typed items use.
            sql("insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, REFERENCIA, ORDEM, FASE)"
                    + " select gen_id(GEN_ID_PROCESSO_ITEM, 1), '" + processo + "', 1, " + EXERCICIO + ", '" + ORGAO + "', ID_MATERIAL, NOME, UNIDADE, " + itens[i][1] + ", " + itens[i][2]
                    + ", " + (i + 1) + ", 0 from ESTOQUE_MATERIAL where ID_MATERIAL = '" + itens[i][0] + "'");
        }
    }

    /** An item of the process as the XML import (DlgImportarItensMemorialXml.inserirItem) writes it: max(ID_PROCESSO_ITEM) + 1. */
    static void importado(String processo, int ordem, String material) throws Exception {
        // The id is max(ID_PROCESSO_ITEM) + 1, computed inside the statement, so it does not move
        // the generator. The quantity is always 1 and the reference price 0.
        sql("insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE)"
                + " select (select coalesce(max(ID_PROCESSO_ITEM), 0) from OBTANIX_PROCESSO_ITEM) + 1, '" + processo + "', 1, ID_MATERIAL, " + EXERCICIO + ", '" + ORGAO + "', " + ordem
                + ", 1, 0, 0, 0, NOME, UNIDADE, 0 from ESTOQUE_MATERIAL where ID_MATERIAL = '" + material + "'");
    }

    /** An RCMS of the test órgão and exercício, not imported, with the items given (material, quantity). */
    static void rcms(int id, Object[]... itens) throws Exception {
        // The RCMS items are deleted first so the fixed ID_REGRCMS values below can be inserted
        // again. The header is upserted with EXCLUIDA, BAIXA and VIROU_OBTANIX at 'N', so every
        // test starts from a requisition that has not been imported.
        sql("delete from RCMS_ITEM where ID_RCMS = " + id + " and ID_EXERCICIO = " + EXERCICIO + " and ID_ORGAO = '" + ORGAO + "'",
                "update or insert into RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, REQUERENTE, EXCLUIDA, BAIXA, VIROU_OBTANIX) values (" + id + ", " + EXERCICIO + ", '" + ORGAO
                + "', '2024-03-01', 'SETOR H5B', 'N', 'N', 'N') matching (ID_RCMS, ID_EXERCICIO, ID_ORGAO)");
        // Each item array is {material, quantity}, in the order the items are inserted.
        for (int i = 0; i < itens.length; i++) {
            // ID_REGRCMS is id * 100 + index, e.g. 9521 gives 952100 for its first item; ids stay
            // distinct between requisitions only while each has fewer than 100 items.
            sql("insert into RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE) select " + (id * 100 + i) + ", " + id + ", " + EXERCICIO
                    + ", '" + ORGAO + "', ID_MATERIAL, NOME, UNIDADE, " + itens[i][1] + " from ESTOQUE_MATERIAL where ID_MATERIAL = '" + itens[i][0] + "'");
        }
    }

    /** Licitação > Memorial > Incluir: the memorial of a process without items, found by its number. */
    static MemorialCad abrirMemorialNovo(String processo) throws Exception {
        // Global is static state that outlives a test, so the current process is cleared before
        // the memorial list opens.
        Global.processo = null;
        menu("Licitação", "Memorial");
        // Incluir opens the process search, which escolherProcesso answers.
        clicarLink(painel(Memorial.class), "Incluir");
        escolherProcesso(processo);
        return aberto();
    }

    /** The process found by its number in the search (DlgBuscaProcesso) open, chosen with F5. */
    static void escolherProcesso(String processo) throws Exception {
        // The search dialog is found among the open windows; its first text field is the search
        // box.
        Window dlg = janela(DlgBuscaProcesso.class);
        JTextField busca = (JTextField) componente(dlg, JTextField.class);
        naTela(() -> {
            busca.setText(processo);
            // Enter is sent as a key press on the field so its own key handling runs the search.
            busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            ((JTable) componente(dlg, JTable.class)).setRowSelectionInterval(0, 0);
        });
        // Row 0 is chosen blindly, so the number must make the wanted process the first result;
        // with no result, setRowSelectionInterval(0, 0) throws IllegalArgumentException.
        clicar(botao(dlg, "F5"));
    }

    /** Licitação > Memorial > Alterar: the memorial of the process chosen in the list. */
    static MemorialCad abrirMemorial(String processo) throws Exception {
        // Cleared for the same reason as in abrirMemorialNovo.
        Global.processo = null;
        menu("Licitação", "Memorial");
        Memorial lista = painel(Memorial.class);
        JTable grade = (JTable) componente(lista, JTable.class);
        // Column 0 of the list holds the process number. When none matches, no row is selected by
        // this loop and Alterar acts on whatever selection the list already had; when several
        // match, the last one stays selected.
        naTela(() -> {
            for (int i = 0; i < grade.getRowCount(); i++) {
                if (processo.equals(grade.getValueAt(i, 0))) {
                    grade.setRowSelectionInterval(i, i);
                }
            }
        });
        // Alterar opens MemorialCad loaded with the selected process.
        clicarLink(lista, "Alterar");
        return aberto();
    }

    /**
     * Returns the form with its items table focused, so the typing helpers behave as keys typed
     * into that table.
     */
    private static MemorialCad aberto() throws Exception {
        MemorialCad cad = painel(MemorialCad.class);
        naTela(() -> componente(cad, JTable.class).requestFocusInWindow());
        return cad;
    }

    /**
     * Selection is set on the event thread, as every Swing change in these tests is.
     */
    static void selecionar(JTable tabela, int linha) throws Exception {
        naTela(() -> tabela.setRowSelectionInterval(linha, linha));
    }

    /** Types a text in a cell of the table, as typed with the table focused; Enter after it when enter. */
    static void digitar(JTable tabela, int linha, int coluna, String texto, boolean enter) throws Exception {
        naTela(() -> {
            // An editor still open on another cell is stopped first, so its text is committed
            // before the selection moves.
            if (tabela.isEditing()) {
                tabela.getCellEditor().stopCellEditing();
            }
            // changeSelection moves the lead cell as a click would, so the form's selection
            // listeners see the row being edited.
            tabela.changeSelection(linha, coluna, false, false);
            // The column's editor must be a JTextField, or the cast on the next line fails.
            tabela.editCellAt(linha, coluna);
            ((JTextField) tabela.getEditorComponent()).setText(texto);
            // Without Enter the text stays in the open editor until the next digitar or a Salvar
            // stops the edit.
            if (enter) {
                // Enter is sent to the table rather than to the editor, so the table's own
                // handling (the material search in the description column) runs.
                tabela.dispatchEvent(new KeyEvent(tabela, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
    }

    /** Clicks a link of the form and waits for what it does on the event thread. */
    static void link(java.awt.Container tela, String texto) throws Exception {
        // The empty task queued on the event thread comes back only after the events the click
        // queued before it, so the next step sees their result.
        clicarLink(tela, texto);
        naTela(() -> { });
    }

    /** Inserts a row: the material found by the text typed in its description (Enter), and the quantity. */
    static void inserir(java.awt.Container cad, JTable tabela, int colunaDescricao, String material, String quantidade) throws Exception {
        // Inserir appends an empty row, so after it the new row is the last one.
        link(cad, "Inserir");
        // colunaDescricao is 2 in the memorial and 1 in the lot, where the code is column 0.
        int linha = tabela.getRowCount() - 1;
        // Enter on the description looks up the material by the typed text; the quantity goes in
        // the next column without Enter and is committed by Salvar.
        digitar(tabela, linha, colunaDescricao, material, true);
        digitar(tabela, linha, colunaDescricao + 1, quantidade, false);
        link(cad, "Salvar");
    }

    /** The rows of the table: each cell (from the first column given) followed by ' ', each row by ';'. */
    static String linhas(JTable tabela, int de, int ate) {
        // Cells are written through StringBuilder.append(Object), so an empty cell reads "null",
        // e.g. "950.0002 LAPIS PRETO H5B 10.0 CX 5.0 null false;" for columns 1 to 7 of the quota.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabela.getRowCount(); i++) {
            for (int j = de; j <= ate; j++) {
                sb.append(tabela.getValueAt(i, j)).append(j < ate ? " " : ";");
            }
        }
        return sb.toString();
    }

    /** The lot's "Importar Requisição" of an RCMS, waiting for its progress to end. */
    static void importarNoLote(MemorialLoteCad lote, int id) throws Exception {
        // The requisition import of a lot is a dialog of its own, separate from the memorial's.
        clicarLink(lote, "Importar Requisição");
        Window rcms = janela(DlgImportarRcmsLote.class);
        // The RCMS number goes in the first EddyNumericField of the dialog.
        naTela(() -> ((JTextField) componentes(rcms).stream().filter(c -> c instanceof componente.EddyNumericField).findFirst().get()).setText(String.valueOf(id)));
        clicar(botao(rcms, "F6"));
        // The pause gives the progress window time to appear before the wait below looks for it.
        Thread.sleep(200);
        // Polls for a showing DlgProgresso at most 200 times of 50 ms, about ten seconds; if it is
        // still showing after that, the helper goes on anyway.
        for (int i = 0; i < 200 && java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof eddydata.modelo.janela.DlgProgresso && w.isShowing()); i++) {
            Thread.sleep(50);
        }
        // One more pass of the event queue so the rows the import added are in the table.
        naTela(() -> { });
    }

    /** Order, material and quantity of the memorial's rows. */
    static String linhas(JTable tabela) {
        // Columns 0, 2 and 3 are the order, the description and the quantity, e.g. "1 CANETA AZUL
        // H5B 10,5;".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabela.getRowCount(); i++) {
            sb.append(tabela.getValueAt(i, 0)).append(' ').append(tabela.getValueAt(i, 2)).append(' ').append(tabela.getValueAt(i, 3)).append(';');
        }
        return sb.toString();
    }

    /** Importar Requisição: the RCMS typed (exercício as given), with the quota model whose button text is given (null: none). */
    static void importar(MemorialCad cad, int id, String modelo) throws Exception {
        clicarLink(cad, "Importar Requisição");
        Window dlg = janela(DlgImportarRcms.class);
        naTela(() -> {
            // The first EddyNumericField takes the RCMS number; postActionEvent fires its action
            // as Enter would, loading the requisition before F6.
            JTextField codigo = (JTextField) componentes(dlg).stream().filter(c -> c instanceof componente.EddyNumericField).findFirst().get();
            codigo.setText("" + id);
            codigo.postActionEvent();
            // A model button is found by its text, e.g. "Modelo Cota 1", and selected; null leaves
            // the quota choice as the dialog opens it.
            if (modelo != null) {
                botao(dlg, modelo).setSelected(true);
            }
        });
        clicar(botao(dlg, "F6"));
    }

    /** Waits for the log of the import, closes it and returns its lines, each followed by ';'. */
    static String log() throws Exception {
        // The log window is found after the import, so this waits for the import behind F6 to end.
        Window log = janela(DlgImportarLOG.class);
        JList lista = (JList) componente(log, JList.class);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lista.getModel().getSize(); i++) {
            sb.append(lista.getModel().getElementAt(i)).append(';');
        }
        // F6 closes the log, so the next import or click is not blocked by it.
        clicar(botao(log, "F6"));
        return sb.toString();
    }

    /** Salvar & Fechar of a new memorial, with its question answered. */
    static void salvarNovo(MemorialCad cad) throws Exception {
        // A new memorial asks for confirmation before saving, because saving fixes the order of
        // its items; the expected text, including its "\n", must match exactly.
        clicar(botao(cad, "Salvar & Fechar"));
        assertEquals("Atenção! Confirmando a ordem dos itens não é mais possível alterar! \nConfirma assim mesmo?", mensagem(JOptionPane.YES_OPTION));
    }

    @Test
    public void memorialDoProcesso() throws Exception {
        // A process with no items, so Incluir finds it and the memorial starts empty.
        processo("9501/2024");
        MemorialCad cad = abrirMemorialNovo("9501/2024");
        assertEquals("MATERIAL H5B 9501/2024", ((JTextField) campo(cad, "txtObjeto")).getText());
        JTable tabela = (JTable) componente(cad, JTable.class);
        // Quantities are typed with a comma as the decimal separator.
        inserir(cad, tabela, 2, "CANETA AZUL H5B", "10,5");
        inserir(cad, tabela, 2, "LAPIS PRETO H5B", "3");
        assertEquals("1 CANETA AZUL H5B 10,5;2 LAPIS PRETO H5B 3;", linhas(tabela));
        // Columns 1 to 4 of the second row: the code as the form formats it, the description, the
        // quantity and the unit.
        assertEquals("950.0002 LAPIS PRETO H5B 3 CX", linhas(tabela, 1, 4).split(";")[1]);

        // A row with no material is refused by Salvar, and Cancelar drops it.
        link(cad, "Inserir");
        clicarLink(cad, "Salvar");
        assertEquals("Selecione um material ou serviço!", mensagem());
        link(cad, "Cancelar");
        link(cad, "Inserir");
        // The new row is index 2, after the two saved ones.
        digitar(tabela, 2, 2, "BORRACHA H5B", true);
        link(cad, "Salvar");
        // A material without quantity is refused; the quantity is then filled in and the row
        // saved.
        clicarLink(cad, "Salvar");
        assertEquals("Preencha a Quantidade!", mensagem());
        digitar(tabela, 2, 3, "1", false);
        link(cad, "Salvar");
        // The same material twice in the memorial is refused.
        inserir(cad, tabela, 2, "CANETA AZUL H5B", "2");
        assertEquals("Item já está presente na tabela atual! Verifique.", mensagem());
        link(cad, "Cancelar");
        // a service: the search finds no material, the description is kept as typed
        link(cad, "Inserir");
        // A text matching no stock material leaves the code column empty, so the row becomes a
        // service with the description typed next.
        digitar(tabela, 3, 2, "LIMPEZA H5B", true);
        assertEquals(null, tabela.getValueAt(3, 1));
        digitar(tabela, 3, 2, "SERVICO DE LIMPEZA H5B", false);
        digitar(tabela, 3, 3, "2", false);
        // Column 4 is the unit, typed for a service since no material supplies it.
        digitar(tabela, 3, 4, "SV", false);
        link(cad, "Salvar");
        assertEquals("1 CANETA AZUL H5B 10,5;2 LAPIS PRETO H5B 3;3 BORRACHA H5B 1;4 SERVICO DE LIMPEZA H5B 2;", linhas(tabela));

        selecionar(tabela, 0);
        link(cad, "Alterar");
        digitar(tabela, 0, 3, "12", false);
        link(cad, "Salvar");
        // lblUp moves the selected row one place up and renumbers the orders, so LAPIS becomes 1
        // and CANETA 2.
        selecionar(tabela, 1);
        clicar((AbstractButton) campo(cad, "lblUp"));
        naTela(() -> { });
        assertEquals("1 LAPIS PRETO H5B 3;2 CANETA AZUL H5B 12;3 BORRACHA H5B 1;4 SERVICO DE LIMPEZA H5B 2;", linhas(tabela));
        // Down and then up again leave the order as it was, as the check after the removal shows.
        clicar((AbstractButton) campo(cad, "lblDown"));
        naTela(() -> { });
        clicar((AbstractButton) campo(cad, "lblUp"));
        naTela(() -> { });
        selecionar(tabela, 2);
        // Removing asks twice, and both questions are answered yes.
        clicarLink(cad, "Remover");
        assertEquals("Deseja remover o(s) item(s) selecionado(s)?", mensagem(JOptionPane.YES_OPTION));
        assertEquals("Deseja remover o(s) item(s) selecionado(s)?", mensagem(JOptionPane.YES_OPTION));
        naTela(() -> { });
        // The service that was fourth is renumbered 3 once BORRACHA is gone.
        assertEquals("1 LAPIS PRETO H5B 3;2 CANETA AZUL H5B 12;3 SERVICO DE LIMPEZA H5B 2;", linhas(tabela));
        salvarNovo(cad);
        esperar("select count(*) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9501/2024'", 3);
        // The saved orders follow the screen, and the service has no material, so it reads '-'.
        assertEquals("1 9500002 3.000;2 9500001 12.000;3 - 2.000", itens("9501/2024"));
    }

    @Test
    public void loteECotaReservada() throws Exception {
        // Two items with {material, quantity, reference price}, read later by the quota as
        // quantity and price.
        processo("9502/2024", new Object[]{"9500001", 100, 2}, new Object[]{"9500002", 10, 5});
        rcms(9521, new Object[]{"9500001", 2});
        entrar();
        // The flag is set only around the opening of the form and reset right after, so the other
        // tests see it off.
        Global.utilizarCotaReservada = true;
        MemorialCad cad = abrirMemorial("9502/2024");
        Global.utilizarCotaReservada = false;
        JTable tabela = (JTable) componente(cad, JTable.class);
        assertEquals("1 CANETA AZUL H5B 100,00;2 LAPIS PRETO H5B 10,00;", linhas(tabela));

        // the quota first: it writes in its own transaction the rows that the memorial's lot would hold
        clicarLink(cad, "Reservar Cota");
        Window cota = janela(MemorialCota.class);
        JTable itensCota = (JTable) componente(cota, JTable.class);
        assertEquals("950.0001 CANETA AZUL H5B 100.0 UN 2.0 null false;950.0002 LAPIS PRETO H5B 10.0 CX 5.0 null false;", linhas(itensCota, 1, 7));
        // Marks only the second item, LAPIS, as reserved.
        naTela(() -> itensCota.setValueAt(true, 1, 7));
        clicar(botao(cota, "F5"));
        // The quota is written without the memorial being saved, so the database shows
        // COTA_RESERVADA 'S' only for order 2.
        esperar("select list(ORDEM || COTA_RESERVADA) from (select * from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9502/2024' order by ORDEM)", "1N,2S");

        // The lot is defined for the selected item, CANETA, whose description becomes the lot's
        // objeto.
        selecionar(tabela, 0);
        clicarLink(cad, "Definir Lote");
        MemorialLoteCad lote = (MemorialLoteCad) componente(janela(MemorialLoteCad.class), MemorialLoteCad.class);
        JTable itensLote = (JTable) componente(lote, JTable.class);
        assertEquals("CANETA AZUL H5B", ((JTextField) campo(lote, "txtObjeto")).getText());
        link(lote, "Inserir");
        // A code typed in column 0 without Enter brings the material; the quantity is column 2.
        digitar(itensLote, 0, 0, "950.0003", false);
        digitar(itensLote, 0, 2, "4", false);
        link(lote, "Salvar");
        // BORRACHA is already in the lot through its code, so the search-typed BORRACHA is refused
        // as a duplicate.
        inserir(lote, itensLote, 1, "LAPIS PRETO H5B", "6");
        inserir(lote, itensLote, 1, "BORRACHA H5B", "1");
        assertEquals("Item já está presente na tabela atual! Verifique.", mensagem());
        link(lote, "Cancelar");
        importarNoLote(lote, 9521);
        // The row from the requisition shows the unformatted code and a quantity with two
        // decimals, unlike the typed rows.
        assertEquals("950.0003 BORRACHA H5B 4;950.0002 LAPIS PRETO H5B 6;9500001 CANETA AZUL H5B 2,00;", linhas(itensLote, 0, 2));
        clicar(botao(lote, "Salvar & Fechar"));
        naTela(() -> { });
        clicar(botao(cad, "Salvar & Fechar"));
        // Only item 1 gets lot 1; item 2 has no lot.
        esperar("select list(ORDEM || ':' || coalesce(ID_LOTE, '-')) from (select * from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9502/2024' order by ORDEM)", "1:1,2:-");
        // The filter for item 1 is kept as text and reused; the replace below qualifies its column
        // with the alias L for the join.
        String doItem = " where ID_PROCESSO_ITEM = (select ID_PROCESSO_ITEM from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9502/2024' and ORDEM = 1)";
        // The lot rows get ids 1 to 3 in the order they were entered.
        assertEquals("1 9500003 BORRACHA H5B 4;2 9500002 LAPIS PRETO H5B 6;3 9500001 CANETA AZUL H5B 2", valor("select list(ID_LOTE_ITEM || ' ' || ID_MATERIAL || ' ' || DESCRICAO || ' ' || cast(QUANTIDADE as integer), ';')"
                + " from (select * from OBTANIX_PROCESSO_LOTE" + doItem + " order by ID_LOTE_ITEM)"));
        // Only the row imported from RCMS 9521 keeps a link to it, with that requisition's
        // quantity of 2.
        assertEquals("9521 2", valor("select list(L.ID_RCMS || ' ' || cast(L.QUANTIDADE as integer)) from OBTANIX_LOTE_RCMS L join OBTANIX_LOTE_ITEM I on I.ID_LOTE_ITEM = L.ID_LOTE_ITEM"
                + " and I.ID_PROCESSO_ITEM = L.ID_PROCESSO_ITEM and I.ID_MATERIAL = '9500001'" + doItem.replace("ID_PROCESSO_ITEM =", "L.ID_PROCESSO_ITEM =")));
    }

    @Test
    public void importarRequisicoes() throws Exception {
        processo("9503/2024");
        rcms(9501, new Object[]{"9500001", 5}, new Object[]{"9500002", 2});
        rcms(9502, new Object[]{"9500001", 3}, new Object[]{"9500003", 7});
        MemorialCad cad = abrirMemorialNovo("9503/2024");
        JTable tabela = (JTable) componente(cad, JTable.class);
        // a typed item (without reference price) that the requisitions add to
        inserir(cad, tabela, 2, "CANETA AZUL H5B", "1");
        // Each import writes one log line, "number/exercício - OK!".
        importar(cad, 9501, null);
        assertEquals("9501/2024 - OK!;", log());
        importar(cad, 9502, null);
        assertEquals("9502/2024 - OK!;", log());
        // CANETA sums the typed 1 and the 5 and 3 of the two requisitions into 9; the other
        // materials are added as new rows.
        assertEquals("1 CANETA AZUL H5B 9,00;2 LAPIS PRETO H5B 2,00;3 BORRACHA H5B 7,00;", linhas(tabela));

        // The list shows every requisition imported into this memorial.
        clicarLink(cad, "Listar Requisições");
        Window requisicoes = janela(DlgRequisicoes.class);
        JList lista = (JList) componente(requisicoes, JList.class);
        assertEquals("9501;9502", lista.getModel().getElementAt(0) + ";" + lista.getModel().getElementAt(1));
        clicar(botao(requisicoes, "F6"));

        // the quantity of an item that came from requisitions altered: its link to them undone
        selecionar(tabela, 1);
        link(cad, "Alterar");
        digitar(tabela, 1, 3, "2,5", false);
        clicarLink(cad, "Salvar");
        // Saving a changed quantity on an item from requisitions opens the dialog of its links,
        // here RCMS 9501.
        Window vinculo = janela(DlgMemorialCad.class);
        assertEquals("9501", String.valueOf(((JTable) componente(vinculo, JTable.class)).getValueAt(0, 0)));
        clicar(botao(vinculo, "Desvincular"));
        naTela(() -> { });
        salvarNovo(cad);
        esperar("select count(*) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9503/2024'", 3);
        // LAPIS keeps the 2.5 typed after its link was undone.
        assertEquals("1 9500001 9.000;2 9500002 2.500;3 9500003 7.000", itens("9503/2024"));
        // Only the links left are saved: 9501 keeps CANETA with 5 but no longer LAPIS, and the
        // typed unit of CANETA has no link.
        assertEquals("9501 9500001 5;9502 9500001 3;9502 9500003 7", valor("select list(R.ID_RCMS || ' ' || I.ID_MATERIAL || ' ' || cast(R.QUANTIDADE as integer), ';')"
                + " from (select R.* from OBTANIX_MEMORIAL_RCMS R order by R.ID_RCMS, R.ID_PROCESSO_ITEM) R join OBTANIX_PROCESSO_ITEM I on I.ID_PROCESSO_ITEM = R.ID_PROCESSO_ITEM where I.ID_PROCESSO = '9503/2024'"));
        // Both requisitions are marked BAIXA and VIROU_OBTANIX 'S' when the memorial is saved.
        assertEquals("9501SS,9502SS", valor("select list(ID_RCMS || BAIXA || VIROU_OBTANIX) from (select * from RCMS where ID_RCMS in (9501, 9502) and ID_ORGAO = '" + ORGAO + "' order by ID_RCMS)"));
    }

    @Test
    public void importarItensDeXml() throws Exception {
        processo("9504/2024");
        // The file is written as UTF-8 with MemorialItem elements of item, codigo, descricao,
        // quantidade, unidade, minLance, critJulgamento and precoRef.
        java.io.File xml = java.io.File.createTempFile("memorial", ".xml");
        xml.deleteOnExit();
        java.nio.file.Files.write(xml.toPath(), ("<Memorial>"
                + "<MemorialItem><item>1</item><codigo>9500002</codigo><descricao>LAPIS DO ARQUIVO</descricao><quantidade>20.0</quantidade><unidade>CX</unidade>"
                + "<minLance>0</minLance><critJulgamento>0</critJulgamento><precoRef>1.5</precoRef></MemorialItem>"
                + "<MemorialItem><item>2</item><codigo>9500001</codigo><descricao>CANETA D'AGUA</descricao><quantidade>7.5</quantidade><unidade>UN</unidade>"
                + "<minLance>0</minLance><critJulgamento>0</critJulgamento><precoRef>2</precoRef></MemorialItem>"
                + "</Memorial>").getBytes("UTF-8"));
        menu("Licitação", "Importar itens do memorial (XML)");
        Window dlg = janela(obtanix.MemorialItem.DlgImportarItensMemorialXml.class);
        JTextField processo = (JTextField) campo(dlg, "txtProcesso");
        naTela(() -> {
            processo.setText("9504/2024");
            // setText fires no focus event, so focusLost is called on each listener directly to
            // make the field load the process.
            for (java.awt.event.FocusListener l : processo.getFocusListeners()) {
                l.focusLost(new java.awt.event.FocusEvent(processo, java.awt.event.FocusEvent.FOCUS_LOST));
            }
        });
        assertEquals("MATERIAL H5B 9504/2024", ((JTextField) campo(dlg, "txtObjeto")).getText());
        clicar(botao(dlg, "Navegar"));
        javax.swing.JFileChooser escolha = (javax.swing.JFileChooser) componente(janela(javax.swing.JFileChooser.class), javax.swing.JFileChooser.class);
        // approveSelection closes the chooser as Open would, handing the file to the dialog.
        naTela(() -> {
            escolha.setSelectedFile(xml);
            escolha.approveSelection();
        });
        naTela(() -> { });
        // The table shows the descriptions from the file, not the stock names.
        assertEquals("1 9500002 LAPIS DO ARQUIVO 20.0 CX;2 9500001 CANETA D'AGUA 7.5 UN;", linhas((JTable) campo(dlg, "tblMain"), 0, 4));
        clicar(botao(dlg, "Comparativo"));
        String comparativo = relatorioAberto();
        // The comparison report puts each item's description and unit from the file beside the
        // stock material's.
        assertEquals(true, comparativo.contains("|1|9500002|LAPIS DO ARQUIVO|CX|LAPIS GRAFITE PRETO|CX|2|9500001|CANETA D'AGUA|UN|CANETA ESFEROGRAFICA AZUL|UN|"));
        clicar(botao(dlg, "F6"));
        assertEquals("Importado com sucesso!", mensagem());
        assertEquals("1 9500002 20.000;2 9500001 7.500", itens("9504/2024"));
        // The saved items keep the file's descriptions, the apostrophe included.
        assertEquals("LAPIS DO ARQUIVO;CANETA D'AGUA", valor("select list(DESCRICAO, ';') from (select * from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9504/2024' order by ORDEM)"));
        naTela(() -> dlg.dispose());
    }

    @Test
    public void rcmsRepetidaRecusada() throws Exception {
        processo("9505/2024");
        rcms(9531, new Object[]{"9500001", 4}, new Object[]{"9500002", 1});
        MemorialCad cad = abrirMemorialNovo("9505/2024");
        importar(cad, 9531, null);
        assertEquals("9531/2024 - OK!;", log());
        salvarNovo(cad);
        esperar("select count(*) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9505/2024'", 2);

        cad = abrirMemorial("9505/2024");
        JTable tabela = (JTable) componente(cad, JTable.class);
        // RCMS 9531 is marked as imported after the first save, so a second import asks first, and
        // no gives the log "Já importada!".
        importar(cad, 9531, null);
        assertEquals("Rcms Nº. 9531/2024 já importada, deseja importá-la novamente?", mensagem(JOptionPane.NO_OPTION));
        assertEquals("9531/2024 - Já importada!;", log());
        // not marked as imported, but all its items are in this memorial already
        sql("update RCMS set BAIXA = 'N' where ID_RCMS = 9531 and ID_ORGAO = '" + ORGAO + "'");
        importar(cad, 9531, null);
        assertEquals("9531/2024 - Já Inclusa!;", log());
        // No row was added by the repeated import.
        assertEquals("1 CANETA AZUL H5B 4,00;2 LAPIS PRETO H5B 1,00;", linhas(tabela));
        clicar(botao(cad, "Salvar & Fechar"));
        naTela(() -> { });
        assertEquals("1 9500001 4.000;2 9500002 1.000", itens("9505/2024"));
        // The requisition keeps one link per item, 2 in all, none doubled.
        assertEquals(2, ((Number) valor("select count(*) from OBTANIX_MEMORIAL_RCMS where ID_RCMS = 9531 and ID_ORGAO = '" + ORGAO + "'")).intValue());
    }

    @Test
    public void ordemDosItens() throws Exception {
        processo("9506/2024");
        rcms(9541, new Object[]{"9500001", 1}, new Object[]{"9500002", 2}, new Object[]{"9500003", 3});
        MemorialCad cad = abrirMemorialNovo("9506/2024");
        JTable tabela = (JTable) componente(cad, JTable.class);
        importar(cad, 9541, null);
        assertEquals("9541/2024 - OK!;", log());
        assertEquals("1 CANETA AZUL H5B 1,00;2 LAPIS PRETO H5B 2,00;3 BORRACHA H5B 3,00;", linhas(tabela));
        // Alphabetical order renumbers the rows, turns the link into "Ordem RCMS" and disables
        // moving rows.
        link(cad, "Ordem Alfabética");
        assertEquals("1 BORRACHA H5B 3,00;2 CANETA AZUL H5B 1,00;3 LAPIS PRETO H5B 2,00;", linhas(tabela));
        assertEquals("Ordem RCMS", ((JLabel) campo(cad, "lblAlphabetical")).getText());
        assertFalse(((AbstractButton) campo(cad, "lblUp")).isEnabled());
        salvarNovo(cad);
        // The wait ends when order 1 is BORRACHA, i.e. once the alphabetical order is saved.
        esperar("select count(*) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9506/2024' and ORDEM = 1 and ID_MATERIAL = '9500003'", 1);
        assertEquals("1 9500003 3.000;2 9500001 1.000;3 9500002 2.000", itens("9506/2024"));

        // once saved, the order is kept
        cad = abrirMemorial("9506/2024");
        tabela = (JTable) componente(cad, JTable.class);
        selecionar(tabela, 1);
        // Moving a row of a saved memorial is refused with a message and the rows stay as they
        // were.
        clicar((AbstractButton) campo(cad, "lblUp"));
        assertEquals("Operação não pode ser realizada em modo de alteração!", mensagem());
        assertEquals("1 BORRACHA H5B 3,00;2 CANETA AZUL H5B 1,00;3 LAPIS PRETO H5B 2,00;", linhas(tabela));
        // Cancelar leaves the saved order untouched.
        clicar(botao(cad, "Cancelar"));
        naTela(() -> { });
        assertEquals("1 9500003 3.000;2 9500001 1.000;3 9500002 2.000", itens("9506/2024"));
    }

    @Test
    public void quantidadesDaCotaArredondadasNaTela() throws Exception {
        processo("9507/2024");
        rcms(9551, new Object[]{"9500001", 0.5}, new Object[]{"9500002", 3});
        entrar();
        // try/finally resets the flag even when the test fails.
        Global.liberaMemorial = true;
        try {
            MemorialCad cad = abrirMemorialNovo("9507/2024");
            JTable tabela = (JTable) componente(cad, JTable.class);
            importar(cad, 9551, "Modelo Cota 1");
            assertEquals("9551/2024 - OK!;", log());
            // each quantity split in 75% and 25%, shown with two decimals (half up)
            assertEquals("1 CANETA AZUL H5B 0,38;2 CANETA AZUL H5B 0,13;3 LAPIS PRETO H5B 2,25;4 LAPIS PRETO H5B 0,75;", linhas(tabela));
            salvarNovo(cad);
        } finally {
            Global.liberaMemorial = false;
        }
        esperar("select count(*) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9507/2024'", 4);
        // The database keeps the three decimals, not the rounded values shown.
        assertEquals("1 9500001 0.375;2 9500001 0.125;3 9500002 2.250;4 9500002 0.750", itens("9507/2024"));
        // All four items are saved with COTA 1.
        assertEquals("1,1,1,1", valor("select list(COTA) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9507/2024'"));
        // The requisition links carry the split quantities, one per item.
        assertEquals("0.375,0.125,2.250,0.750", valor("select list(cast(R.QUANTIDADE as numeric(15, 3))) from (select R.* from OBTANIX_MEMORIAL_RCMS R"
                + " join OBTANIX_PROCESSO_ITEM I on I.ID_PROCESSO_ITEM = R.ID_PROCESSO_ITEM where R.ID_RCMS = 9551 order by I.ORDEM) R"));
    }

    /** A typed item takes the generator, the imports max + 1; one after the other they don't collide. */
    @Test
    public void itemDigitadoDepoisDaImportacao() throws Exception {
        processo("9508/2024");
        // One item as the XML import writes it, at order 1.
        importado("9508/2024", 1, "9500001");
        MemorialCad cad = abrirMemorial("9508/2024");
        inserir(cad, (JTable) componente(cad, JTable.class), 2, "LAPIS PRETO H5B", "2");
        // Salvar is disabled once the typed row has been saved.
        assertFalse("the typed item not saved", cad.lblSalvar.isEnabled());
        clicar(botao(cad, "Salvar & Fechar"));
        esperar("select count(*) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9508/2024'", 2);
        // A second import after the typed item takes order 3 and the next max + 1.
        importado("9508/2024", 3, "9500003");
        assertEquals("1 9500001 1.000;2 9500002 2.000;3 9500003 1.000", itens("9508/2024"));
    }

    /** The items copied from another process keep their reference price (numbers without '/': the copy reads the process id unquoted). */
    @Test
    public void importarItensDeOutroProcesso() throws Exception {
        // Process ids without '/', one with an item priced 8.4 and one empty.
        processo("95092024", new Object[]{"9500002", 3, 8.4});
        processo("95102024");
        MemorialCad cad = abrirMemorialNovo("95102024");
        clicarLink(cad, "Importar itens de outro processo");
        escolherProcesso("95092024");
        // The rows are read before saving, since Salvar & Fechar closes the form.
        String copiados = linhas((JTable) componente(cad, JTable.class), 0, 5);
        salvarNovo(cad);
        // The wait ends when the copied item holds the reference price 8.4.
        esperar("select REFERENCIA from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '95102024'", 8.4);
        assertEquals("1 950.0002 LAPIS PRETO H5B 3,00 CX 8,40;", copiados);
    }

    /** A typed description keeps its apostrophe; a removal renumbers the rows after it one by one. */
    @Test
    public void descricaoComApostrofoERemocao() throws Exception {
        processo("9511/2024");
        MemorialCad cad = abrirMemorialNovo("9511/2024");
        JTable tabela = (JTable) componente(cad, JTable.class);
        inserir(cad, tabela, 2, "CANETA AZUL H5B", "1");
        inserir(cad, tabela, 2, "LAPIS PRETO H5B", "2");
        inserir(cad, tabela, 2, "BORRACHA H5B", "3");
        link(cad, "Inserir");
        // The search runs first on a text matching no material; the description with the
        // apostrophe is typed over it.
        digitar(tabela, 3, 2, "LIMPEZA H5B", true);
        digitar(tabela, 3, 2, "SERVICO D'AGUA H5B", false);
        digitar(tabela, 3, 3, "4", false);
        digitar(tabela, 3, 4, "SV", false);
        link(cad, "Salvar");
        salvarNovo(cad);
        esperar("select count(*) from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9511/2024'", 4);
        assertEquals("1 9500001 1.000;2 9500002 2.000;3 9500003 3.000;4 - 4.000", itens("9511/2024"));
        // The apostrophe is saved as typed.
        assertEquals("SERVICO D'AGUA H5B", valor("select DESCRICAO from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9511/2024' and ID_MATERIAL is null"));

        cad = abrirMemorial("9511/2024");
        tabela = (JTable) componente(cad, JTable.class);
        selecionar(tabela, 0);
        clicarLink(cad, "Remover");
        // Removing in a saved memorial also asks twice.
        assertEquals("Deseja remover o(s) item(s) selecionado(s)?", mensagem(JOptionPane.YES_OPTION));
        assertEquals("Deseja remover o(s) item(s) selecionado(s)?", mensagem(JOptionPane.YES_OPTION));
        naTela(() -> { });
        // The rows after the removed one are renumbered 1 to 3.
        assertEquals("1 LAPIS PRETO H5B 2,00;2 BORRACHA H5B 3,00;3 SERVICO D'AGUA H5B 4,00;", linhas(tabela));
        // Cancelar leaves the saved memorial as it was.
        clicar(botao(cad, "Cancelar"));
        naTela(() -> { });
    }

    /** A lot: after a removal the last row altered keeps its id, and a material typed and then imported from a requisition is one row, its quantities summed. */
    @Test
    public void loteMaterialDigitadoEImportado() throws Exception {
        // One item with reference price 0, the one the lot is defined for.
        processo("9512/2024", new Object[]{"9500001", 1, 0});
        rcms(9561, new Object[]{"9500001", 2});
        MemorialCad cad = abrirMemorial("9512/2024");
        selecionar((JTable) componente(cad, JTable.class), 0);
        clicarLink(cad, "Definir Lote");
        MemorialLoteCad lote = (MemorialLoteCad) componente(janela(MemorialLoteCad.class), MemorialLoteCad.class);
        JTable itensLote = (JTable) componente(lote, JTable.class);
        inserir(lote, itensLote, 1, "BORRACHA H5B", "1");
        inserir(lote, itensLote, 1, "CANETA AZUL H5B", "3");
        inserir(lote, itensLote, 1, "LAPIS PRETO H5B", "6");
        // Removing in the lot asks once; BORRACHA, the first row with lot id 1, goes.
        selecionar(itensLote, 0);
        clicarLink(lote, "Remover");
        assertEquals("Deseja remover o item selecionado?", mensagem(JOptionPane.YES_OPTION));
        naTela(() -> { });
        // Row 1 is now LAPIS, whose quantity becomes 5.
        selecionar(itensLote, 1);
        link(lote, "Alterar");
        digitar(itensLote, 1, 2, "5", false);
        link(lote, "Salvar");
        // CANETA from the requisition adds 2 to the 3 typed, giving 5,00 in one row.
        importarNoLote(lote, 9561);
        assertEquals("950.0001 CANETA AZUL H5B 5,00;950.0002 LAPIS PRETO H5B 5;", linhas(itensLote, 0, 2));
        clicar(botao(lote, "Salvar & Fechar"));
        naTela(() -> { });
        clicar(botao(cad, "Salvar & Fechar"));
        esperar("select count(*) from OBTANIX_PROCESSO_LOTE where ID_PROCESSO_ITEM = (select ID_PROCESSO_ITEM from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9512/2024')", 2);
        // The ids 2 and 3 are kept after removing id 1, so the lot rows are not renumbered.
        assertEquals("2 9500001;3 9500002", valor("select list(ID_LOTE_ITEM || ' ' || ID_MATERIAL, ';') from (select * from OBTANIX_PROCESSO_LOTE"
                + " where ID_PROCESSO_ITEM = (select ID_PROCESSO_ITEM from OBTANIX_PROCESSO_ITEM where ID_PROCESSO = '9512/2024') order by ID_LOTE_ITEM)"));
    }
}
