/*
 * Swing tests for the proponent register of a process and for two supplier searches (winning
 * suppliers of a period, processes of a supplier). Each test logs in with entrar and seeds rows
 * with fornecedor, processo and sql. It then opens a panel by menu, edits table cells inside
 * naTela and clicks links or buttons. It answers the dialogs with mensagem and checks either the
 * database through valor or the screen through linhas. pregaoComVencedores seeds the data that the
 * two search tests share, and itensDoProcesso reads their second result table.
 */
package obtanix;

import static obtanix.FornecedorTest.digitar;
import static obtanix.FornecedorTest.fornecedor;
import static obtanix.FornecedorTest.processo;
import static obtanix.FornecedorTest.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import componente.EddyFormattedTextField;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Proponents of a process (Licitação > Proponentes) and the searches of winning suppliers and of a supplier's processes. */
public class ProponenteTest extends TesteBase {

    /** Process 9606/2024 (pregão) with two items: CANETA won by 96061 (96062 lost), LAPIS won by 96062. */
    static void pregaoComVencedores() throws Exception {
        fornecedor(96061, "VENCEDOR H6B CANETAS", "EPP");
        fornecedor(96062, "VENCEDOR H6B LAPIS", "OUT");
        processo("96062024", 7);
        Global.processo = null;
        // Key fragment spliced into every statement below: process id, modality 7, exercise and
        // organ, in the column order ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO.
        String p = "'96062024', 7, " + EXERCICIO + ", '" + ORGAO + "'";
        // %d is the item id and %s its description; matching on ID_PROCESSO_ITEM turns a rerun
        // into an update instead of a duplicate.
        String item = "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, DESCRICAO)"
                + " values (%d, " + p + ", '%s') matching (ID_PROCESSO_ITEM)";
        // FASE is fixed at 0 and %d fills ORDEM; matching on the whole proponent key keeps reruns
        // from duplicating the row.
        String proponente = "update or insert into OBTANIX_PROPONENTE (ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, FASE, ORDEM)"
                + " values (%d, " + p + ", 0, %d) matching (ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)";
        // Plain insert with unit value 1.5 and %d as the VENCEDOR flag, so a rerun depends on the
        // delete that runs first.
        String cotacao = "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, VENCEDOR)"
                + " values (%d, %d, " + p + ", 1.5, %d)";
        // The quotation delete runs before the inserts. Item 96061 gets quotes from 96061 (flag 2)
        // and 96062 (flag 0), and item 96062 only from 96062 (flag 2). Supplier 96061 therefore
        // wins CANETA and never quotes LAPIS.
        sql("delete from OBTANIX_COTACAO where ID_PROCESSO = '96062024'",
                String.format(item, 96061, "CANETA AZUL"), String.format(item, 96062, "LAPIS PRETO"),
                String.format(proponente, 96061, 1), String.format(proponente, 96062, 2),
                String.format(cotacao, 96061, 96061, 2), String.format(cotacao, 96061, 96062, 0), String.format(cotacao, 96062, 96062, 2));
    }

    /** The rows of the table: cells joined by '|', each row ended by ';'. */
    static String linhas(JTable tabela) {
        // Example: a 2x2 table holding a,b and c,d gives "a|b;c|d;". A null cell is appended as
        // "null", and a table with no rows gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabela.getRowCount(); i++) {
            for (int j = 0; j < tabela.getColumnCount(); j++) {
                sb.append(tabela.getValueAt(i, j)).append(j + 1 < tabela.getColumnCount() ? "|" : ";");
            }
        }
        return sb.toString();
    }

    /** Selects the process 9606/2024 in the panel's first table, shows the second tab and returns the rows of its table. */
    static String itensDoProcesso(final Container painel) throws Exception {
        // Tables are kept in the order componentes returns them: index 0 is the process list and
        // index 1 the item list shown on the second tab.
        final Object[] tabelas = componentes(painel).stream().filter(c -> c instanceof JTable).toArray();
        final JTable processos = (JTable) tabelas[0];
        naTela(() -> {
            // Every row showing 9606/2024 is selected in turn, so the last match wins. With no
            // match nothing is selected and the wait below runs out.
            for (int i = 0; i < processos.getRowCount(); i++) {
                if ("9606/2024".equals(processos.getValueAt(i, 0))) {
                    processos.setRowSelectionInterval(i, i);
                }
            }
            ((JTabbedPane) componente(painel, JTabbedPane.class)).setSelectedIndex(1);
        });
        // Polls up to 100 times at 50 ms, about 5 seconds, for the item table to fill. If it stays
        // empty, an empty string is returned and the caller's assertion fails.
        for (int i = 0; i < 100 && ((JTable) tabelas[1]).getRowCount() == 0; i++) {
            Thread.sleep(50);
        }
        // An empty task goes through naTela once more after the polling, so that updates posted
        // behind the first rows are handled before linhas reads them.
        naTela(() -> {
        });
        return linhas((JTable) tabelas[1]);
    }

    /**
     * Foreground of column 2 as the table's own renderer prepares it for that row, so colour rules
     * applied in the renderer are included.
     */
    static Color cor(JTable tabela, int linha) {
        return tabela.prepareRenderer(tabela.getCellRenderer(linha, 2), linha, 2).getForeground();
    }

    @Test
    public void proponentesDesclassificadoEInabilitado() throws Exception {
        entrar();
        sql("delete from OBTANIX_PROPONENTE where ID_PROCESSO = '96012024'");
        fornecedor(96011, "PROPONENTE H6B EPP", "EPP");
        fornecedor(96012, "PROPONENTE H6B OUTROS", "OUT");
        processo("96012024", 1);
        menu("Licitação", "Proponentes");
        final ProponenteCad cad = painel(ProponenteCad.class);
        final JTable tbl = (JTable) componente(cad, JTable.class);
        // Typing the code in column 1 fills the rest of the row, as the assertion after the second
        // save shows.
        naTela(() -> tbl.setValueAt("96011", 0, 1));
        clicarLink(cad, "Salvar");
        clicarLink(cad, "Inserir");
        naTela(() -> tbl.setValueAt("96012", 1, 1));
        clicarLink(cad, "Salvar");
        // Columns 0, 1, 2, 3, 8 and 10 hold order, code, name, phone, EPP/ME flag and CNPJ. The
        // flag is true for type EPP and false for 96012, whose type is OUT.
        assertEquals("1 96011 PROPONENTE H6B EPP (11) 3333-4444 true 96.000.000/0960-11",
                tbl.getValueAt(0, 0) + " " + tbl.getValueAt(0, 1) + " " + tbl.getValueAt(0, 2) + " " + tbl.getValueAt(0, 3) + " " + tbl.getValueAt(0, 8) + " " + tbl.getValueAt(0, 10));
        assertEquals("2 96012 false", tbl.getValueAt(1, 0) + " " + tbl.getValueAt(1, 1) + " " + tbl.getValueAt(1, 8));
        naTela(() -> tbl.setRowSelectionInterval(0, 0));
        clicarLink(cad, "Desclassificar");
        // mensagem(YES_OPTION) answers the confirmation with Yes and returns its text, and only
        // then does the reason dialog open.
        assertEquals("Deseja realmente desclassificar?", mensagem(JOptionPane.YES_OPTION));
        final Window motivo = janela(DlgDesclassificacao.class);
        naTela(() -> ((JTextArea) componente(motivo, JTextArea.class)).setText("PROPOSTA FORA DO PRAZO"));
        clicar(botao(motivo, "Confirmar"));
        assertEquals("Fornecedor desclassificado com sucesso!", mensagem());
        naTela(() -> tbl.setRowSelectionInterval(1, 1));
        clicarLink(cad, "Inabilitar");
        assertEquals("Deseja realmente inabilitar?", mensagem(JOptionPane.YES_OPTION));
        final Window motivo2 = janela(DlgInabilitacao.class);
        naTela(() -> ((JTextArea) componente(motivo2, JTextArea.class)).setText("CERTIDAO VENCIDA"));
        clicar(botao(motivo2, "Confirmar"));
        assertEquals("Fornecedor inabilitado com sucesso!", mensagem());
        clicar(botao(cad, "Salvar & Fechar"));
        // Expected per row: code, EPP_ME, ORDEM, disqualification reason, disabling reason, with
        // '-' for a null reason. list with an empty separator over the subquery ordered by ORDEM
        // gives the rows in order 1, 2.
        assertEquals("96011|1|1|PROPOSTA FORA DO PRAZO|-;96012|0|2|-|CERTIDAO VENCIDA;", valor("select list(ID_FORNECEDOR || '|' || EPP_ME || '|' || ORDEM"
                + " || '|' || coalesce(MOTIVO_DESCLASSIFICACAO, '-') || '|' || coalesce(MOTIVO_INABILITADO, '-') || ';', '')"
                + " from (select * from OBTANIX_PROPONENTE where ID_PROCESSO = '96012024' order by ORDEM)"));
    }

    @Test
    public void estornoDoDesclassificadoSemCotacaoLimpaOMotivo() throws Exception {
        entrar();
        sql("delete from OBTANIX_PROPONENTE where ID_PROCESSO = '96072024'");
        fornecedor(96011, "PROPONENTE H6B EPP", "EPP");
        processo("96072024", 1);
        menu("Licitação", "Proponentes");
        final ProponenteCad cad = painel(ProponenteCad.class);
        final JTable tbl = (JTable) componente(cad, JTable.class);
        naTela(() -> tbl.setValueAt("96011", 0, 1));
        clicarLink(cad, "Salvar");
        naTela(() -> tbl.setRowSelectionInterval(0, 0));
        clicarLink(cad, "Desclassificar");
        assertEquals("Deseja realmente desclassificar?", mensagem(JOptionPane.YES_OPTION));
        final Window motivo = janela(DlgDesclassificacao.class);
        naTela(() -> ((JTextArea) componente(motivo, JTextArea.class)).setText("PROPOSTA FORA DO PRAZO"));
        clicar(botao(motivo, "Confirmar"));
        assertEquals("Fornecedor desclassificado com sucesso!", mensagem());
        // Estornar acts on row 0, still selected; with no quotation for the process the stored
        // reason comes back null and shows as '-'.
        clicarLink(cad, "Estornar");
        assertEquals("Fornecedor estornado com sucesso!", mensagem());
        clicar(botao(cad, "Salvar & Fechar"));
        assertEquals("96011|-", valor("select ID_FORNECEDOR || '|' || coalesce(MOTIVO_DESCLASSIFICACAO, '-') from OBTANIX_PROPONENTE"
                + " where ID_PROCESSO = '96072024'"));
    }

    @Test
    public void fornecedoresVencedoresDoPeriodo() throws Exception {
        entrar();
        pregaoComVencedores();
        menu("Fornecedores", "Fornecedores vencedores");
        PesquisarFornecedorVencedor painel = painel(PesquisarFornecedorVencedor.class);
        // The first two formatted fields in component order are the start and end of the period,
        // set to all of March 2024.
        final Object[] datas = componentes(painel).stream().filter(c -> c instanceof EddyFormattedTextField).toArray();
        naTela(() -> {
            ((EddyFormattedTextField) datas[0]).setText("01/03/2024");
            ((EddyFormattedTextField) datas[1]).setText("31/03/2024");
        });
        clicar(botao(painel, "Filtrar"));
        // Each row pairs an item with its winner, flag 2 in the seeded quotations.
        assertEquals("CANETA AZUL|VENCEDOR H6B CANETAS;LAPIS PRETO|VENCEDOR H6B LAPIS;", itensDoProcesso(painel));
    }

    @Test
    public void processosDoFornecedor() throws Exception {
        entrar();
        pregaoComVencedores();
        menu("Fornecedores", "Processos do fornecedor");
        PesquisarProcessoFornecedor painel = painel(PesquisarProcessoFornecedor.class);
        // FornecedorTest.campo(painel, 0) is the panel's first field; typing the supplier name
        // fills the process table.
        digitar(FornecedorTest.campo(painel, 0), "VENCEDOR H6B CANETAS");
        assertEquals("9606/2024|96062024|7 - PREGÃO|2024|OBJETO 96062024;", linhas((JTable) componente(painel, JTable.class)));
        // CANETA AZUL shows VENCEDOR from its flag 2, and LAPIS PRETO shows NÃO COTOU because
        // supplier 96061 has no quotation for item 96062.
        assertEquals("CANETA AZUL|VENCEDOR;LAPIS PRETO|NÃO COTOU;", itensDoProcesso(painel));
    }

    /** Supplier type: micro and small companies (MIC, EPP) are marked EPP/ME and shown in red among the proponents. */
    @Test
    public void microEPequenaEmpresaMarcadasEntreOsProponentes() throws Exception {
        entrar();
        fornecedor(96021, "PROPONENTE H6B MICRO", "MIC");
        fornecedor(96022, "PROPONENTE H6B COMUM", "OUT");
        sql("delete from OBTANIX_PROPONENTE where ID_PROCESSO = '96032024'");
        processo("96032024", 1);
        menu("Licitação", "Proponentes");
        ProponenteCad cad = painel(ProponenteCad.class);
        final JTable tbl = (JTable) componente(cad, JTable.class);
        naTela(() -> tbl.setValueAt("96022", 0, 1));
        clicarLink(cad, "Salvar");
        clicarLink(cad, "Inserir");
        naTela(() -> tbl.setValueAt("96021", 1, 1));
        clicarLink(cad, "Salvar");
        clicar(botao(cad, "Salvar & Fechar"));
        // EPP_ME is 0 for type OUT and 1 for MIC, listed in ORDEM, which follows the order of
        // insertion.
        assertEquals("96022:0 96021:1", valor("select list(ID_FORNECEDOR || ':' || EPP_ME, ' ') from (select * from OBTANIX_PROPONENTE"
                + " where ID_PROCESSO = '96032024' order by ORDEM)"));
        // The panel is opened again so the rows are loaded from the database instead of the edited
        // model.
        menu("Licitação", "Proponentes");
        final JTable lista = (JTable) componente(painel(ProponenteCad.class), JTable.class);
        naTela(() -> {
            // Clearing the selection keeps the renderer from applying selection colours, which
            // would replace the foreground under test.
            lista.clearSelection();
            // Row 0, type OUT, keeps the table's default foreground, while row 1, type MIC, is
            // drawn in pure red.
            assertEquals(lista.getForeground(), cor(lista, 0));
            assertEquals(new Color(255, 0, 0), cor(lista, 1));
        });
    }

    /** Authorisation: a supplier blocked, or penalised with the impediment to contract, is not taken as proponent. */
    @Test
    public void fornecedorBloqueadoOuPenalizadoNaoEntraComoProponente() throws Exception {
        entrar();
        fornecedor(96031, "PROPONENTE H6B PENALIZADO", "OUT");
        fornecedor(96032, "PROPONENTE H6B BLOQUEADO", "OUT");
        // 96032 is flagged blocked. 96031 gets a penalty that started 10 days ago, ends in 300
        // days and has IMPEDIDO_CONTRATAR 'S', so it is in force on the day the test runs.
        sql("update FORNECEDOR set BLOQUEAR_FORNECEDOR = 'S' where ID_FORNECEDOR = 96032",
                "update or insert into FORNECEDOR_PENALIDADE (ID_PENALIDADE, ID_FORNECEDOR, ID_ORGAO, TIPO_PENALIDADE, DT_INICIO, DT_VENCIMENTO, IMPEDIDO_CONTRATAR)"
                + " values (96031, 96031, '" + ORGAO + "', 'SUSPENSAO', current_date - 10, current_date + 300, 'S') matching (ID_PENALIDADE)",
                "delete from OBTANIX_PROPONENTE where ID_PROCESSO = '96042024'");
        processo("96042024", 1);
        menu("Licitação", "Proponentes");
        final JTable tbl = (JTable) componente(painel(ProponenteCad.class), JTable.class);
        // invokeLater returns at once, so the test thread can reach mensagem while the dialog
        // raised by this edit is open.
        SwingUtilities.invokeLater(() -> tbl.setValueAt("96031", 0, 1));
        assertEquals("Fornecedor penalizado e não pode ser contratado, consultar penalização de fornecedores.", mensagem());
        // Typing the name in column 2 instead of the code gives a different warning for the same
        // penalised supplier.
        SwingUtilities.invokeLater(() -> tbl.setValueAt("PROPONENTE H6B PENALIZADO", 0, 2));
        assertEquals("Fornecedor com Penalidade!", mensagem());
        // The blocked supplier is refused with no dialog, and both code and name cells stay null.
        naTela(() -> tbl.setValueAt("96032", 0, 1));
        assertNull(tbl.getValueAt(0, 1));
        assertNull(tbl.getValueAt(0, 2));
    }

    /** Salvar with the supplier empty warns and writes nothing; a supplier typed then saves and updates its register. */
    @Test
    public void proponenteSemFornecedorNaoSalva() throws Exception {
        entrar();
        fornecedor(96051, "PROPONENTE H6B CONTATO", "OUT");
        sql("delete from OBTANIX_PROPONENTE where ID_PROCESSO = '96052024'");
        processo("96052024", 1);
        menu("Licitação", "Proponentes");
        ProponenteCad cad = painel(ProponenteCad.class);
        final JTable tbl = (JTable) componente(cad, JTable.class);
        // Saving while row 0 has no supplier must only warn.
        clicarLink(cad, "Salvar");
        assertEquals("Selecione um fornecedor!", mensagem());
        naTela(() -> {
            tbl.setValueAt("96051", 0, 1);
            // Column 7 takes the e-mail, and the query below reads it back from the supplier
            // register, not from the proponent row.
            tbl.setValueAt("CONTATO@H6B.COM", 0, 7);
        });
        clicarLink(cad, "Salvar");
        clicar(botao(cad, "Salvar & Fechar"));
        // The left join with coalesce would show '-' if no FORNECEDOR row matched supplier and
        // organ.
        assertEquals("96051 CONTATO@H6B.COM", valor("select list(P.ID_FORNECEDOR || ' ' || coalesce(F.E_MAIL, '-')) from OBTANIX_PROPONENTE P left join FORNECEDOR F"
                + " on F.ID_FORNECEDOR = P.ID_FORNECEDOR and F.ID_ORGAO = P.ID_ORGAO where P.ID_PROCESSO = '96052024'"));
    }
}
