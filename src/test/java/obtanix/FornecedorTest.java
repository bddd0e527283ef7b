/*
 * Drives the supplier screens through the running Swing interface and checks the screens, reports
 * and database rows they produce. Static helpers seed rows with Firebird's update or insert, so a
 * rerun updates the same test ids instead of failing on duplicates. Other helpers work widgets on
 * the screen through naTela: digitar sets text and fires focus loss, preencher sets named fields,
 * campo and selecionar find fields and combo items, and cadastrar combines them on the
 * registration dialog. Each test logs in with entrar, seeds its data, walks the menus, then reads
 * back report text or rows through valor.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.CampoValor;

import comum.Funcao;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** Suppliers (menu Fornecedores): the list and its printout, registration, data for licitações with history, certificates. */
public class FornecedorTest extends TesteBase {

    /** A supplier of the órgão (ids 96xxx belong to these tests). */
    static void fornecedor(int id, String nome, String tipo) throws Exception {
        // The CPF_CNPJ is the id appended to a fixed prefix, so 96001 gives 96000000096001, the
        // value the report assertions expect.
        sql("update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, TIPO_FORNECEDOR, FONE_DDD, FONE) values (" + id + ", '"
                + ORGAO + "', '" + nome + "', '960000000" + id + "', '" + tipo + "', '11', '3333-4444') matching (ID_FORNECEDOR, ID_ORGAO)");
    }

    /** A process (written by another program) put in focus, as the main window's "Selecionar processo..." does. */
    static void processo(String id, int modalidade) throws Exception {
        // Inserts a slash after the fourth character, so 96022024 becomes 9602/2024; an id shorter
        // than four characters makes substring throw.
        String numero = id.substring(0, 4) + "/" + id.substring(4);
        sql("update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO, PROCESSO, OBJETO, DT_ABERTURA) values ('" + id
                + "', " + modalidade + ", '" + ORGAO + "', " + EXERCICIO + ", '" + numero + "', 'OBJETO " + id + "', '2024-03-15')"
                + " matching (ID_PROCESSO, ID_MODALIDADE, ID_ORGAO, ID_EXERCICIO)");
        // Mirrors the row just written into the object that Global.processo holds as the process
        // in focus; the object and opening date are not copied into it.
        DlgBuscaProcesso.Processo p = new DlgBuscaProcesso.Processo();
        p.setId_processo(id);
        p.setId_modalidade(modalidade);
        p.setId_exercicio(EXERCICIO);
        p.setProcesso(numero);
        Global.processo = p;
    }

    /**
     * Returns the first column of the first row as text, or null when the query finds nothing; any
     * later rows are ignored.
     */
    public static String valor(String sql) throws Exception {
        try (ResultSet rs = acesso().getConexao().createStatement().executeQuery(sql)) {
            String v = rs.next() ? rs.getString(1) : null;
            // The commit ends the transaction this read opened on the shared connection before the
            // value is returned.
            acesso().getConexao().commit();
            return v;
        }
    }

    /** Types the text in the field and leaves it, as the user does. */
    static void digitar(final JTextComponent campo, final String texto) throws Exception {
        // Each focus listener gets a FOCUS_LOST event with no opposite component, so a lookup
        // bound to leaving the field runs at once, as the supplier search on the first field does
        // in the tests below.
        naTela(() -> {
            campo.setText(texto);
            for (FocusListener l : campo.getFocusListeners()) {
                l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
            }
        });
    }

    /** Fills the fields named (setName) so. */
    static void preencher(final Container form, final String... nomeValor) throws Exception {
        // Takes name, value pairs: an odd count makes the last name read past the array, and a
        // named component that is not a text component fails the cast. Unlike digitar it fires no
        // focus events.
        naTela(() -> {
            for (int i = 0; i < nomeValor.length; i += 2) {
                ((JTextComponent) componente(form, nomeValor[i])).setText(nomeValor[i + 1]);
            }
        });
    }

    /** The i-th plain text field (JTextField itself, not a subclass) of the container. */
    static JTextField campo(Container raiz, int i) {
        // Counts in the order componentes returns them; the exact-class test skips subclasses such
        // as JFormattedTextField, so only plain fields are indexed, and an index past the last one
        // throws.
        return (JTextField) componentes(raiz).stream().filter(c -> c.getClass() == JTextField.class).toArray()[i];
    }

    /**
     * Every item must be a CampoValor or the cast fails; when several items share the id the last
     * one stays selected, and when none does the selection is left as it was.
     */
    static void selecionar(JComboBox combo, String id) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((CampoValor) combo.getItemAt(i)).getId().equals(id)) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /** Fills the supplier registration (DlgCadFornecedor, opened by the proponents' "Cadastrar") and saves it (F6). */
    static void cadastrar(final String razao, final String cnpj) throws Exception {
        // The registration test calls this twice on the same dialog, relying on it staying open
        // after a refused save.
        final DlgCadFornecedor dlg = (DlgCadFornecedor) janela(DlgCadFornecedor.class);
        naTela(() -> {
            // 96002 is the FORNECEDOR_TIPO id the registration test inserts as pessoa jurídica.
            selecionar(dlg.txtTipoPessoa, "96002");
            dlg.txtCnpj.setText(cnpj);
            // Field 0 takes the company name and field 1 the representative, as the saved NOME and
            // REPRESENTANTE show; the lower case text comes back upper case.
            campo(dlg, 0).setText(razao);
            campo(dlg, 1).setText("joao da silva");
            // Every other combo gets its EPP item; a combo without one keeps its selection.
            for (Component c : componentes(dlg)) {
                if (c instanceof JComboBox && c != dlg.txtTipoPessoa) {
                    selecionar((JComboBox) c, "EPP");
                }
            }
        });
        clicar(botao(dlg, "F6"));
    }

    @Test
    public void listaDeFornecedoresImpressaPorFornecedorEPorCnae() throws Exception {
        entrar();
        fornecedor(96001, "FORNECEDOR H6B LISTA", "EPP");
        fornecedor(96007, "FORNECEDOR H6B ATIVIDADE", "OUT");
        // Supplier 96001 has CNAE 9999-6/01 as principal; 96007 has 9999-6/07 as a secondary CNAE,
        // but its ATIVIDADE text equals the description of 9999-6/01, so it should still come out
        // when the report is filtered by that CNAE. Supplier 96008 shares 9999-6/01 under órgão
        // 960000 and must not appear.
        sql("update or insert into CNAE (ID_CNAE, SUB_CLASSE, SUB_CLASSE_DESCRICAO) values (96001, '9999-6/01', 'COMERCIO DE PAPELARIA') matching (ID_CNAE)",
                "update or insert into CNAE (ID_CNAE, SUB_CLASSE, SUB_CLASSE_DESCRICAO) values (96007, '9999-6/07', 'COMERCIO DE LIVROS') matching (ID_CNAE)",
                "update or insert into FORNECEDOR_CNAE (ID_FORNECEDOR, ID_CNAE, PRINCIPAL) values (96001, 96001, 'S') matching (ID_FORNECEDOR, ID_CNAE)",
                "update or insert into FORNECEDOR_CNAE (ID_FORNECEDOR, ID_CNAE, PRINCIPAL) values (96007, 96007, 'N') matching (ID_FORNECEDOR, ID_CNAE)",
                "update FORNECEDOR set ATIVIDADE = 'COMERCIO DE PAPELARIA' where ID_FORNECEDOR = 96007",
                // a supplier of another órgão, with the same CNAE
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, TIPO_FORNECEDOR) values (96008, '960000', 'FORNECEDOR H6B OUTRO ORGAO', '96000000096008', 'EPP') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into FORNECEDOR_CNAE (ID_FORNECEDOR, ID_CNAE, PRINCIPAL) values (96008, 96001, 'S') matching (ID_FORNECEDOR, ID_CNAE)");
        menu("Fornecedores", "Fornecedores");
        final Window dlg = janela(DlgFornecedor.class);
        // Typing part of the name and leaving the field selects the supplier, whose id the
        // ID_FORNECEDOR field then shows.
        digitar(campo(dlg, 0), "H6B LISTA");
        assertEquals("96001", ((JTextField) componente(dlg, "ID_FORNECEDOR")).getText());
        naTela(() -> ((JRadioButton) botao(dlg, "Somente o fornecedor")).setSelected(true));
        clicar(botao(dlg, "F7"));
        String textos = relatorioAberto();
        assertTrue(textos, textos.contains("RELAÇÃO DE CNAES POR FORNECEDOR|"));
        // The last column reads SIM because this CNAE link has PRINCIPAL 'S'.
        assertTrue(textos, textos.contains("|FORNECEDOR H6B LISTA|96000000096001|9999-6/01|COMERCIO DE PAPELARIA|SIM|"));
        // by activity: its CNAE, or the activity written on the supplier
        naTela(() -> {
            ((JRadioButton) botao(dlg, "Somente o (CNAE")).setSelected(true);
            JComboBox cnae = (JComboBox) componente(dlg, JComboBox.class);
            selecionar(cnae, "9999-6/01");
        });
        clicar(botao(dlg, "F7"));
        textos = relatorioAberto();
        dlg.dispose();
        assertTrue(textos, textos.contains("RELAÇÃO DE FORNECEDORES POR CNAE/ATIVIDADE|"));
        assertTrue(textos, textos.contains("|9999-6/01|COMERCIO DE PAPELARIA|FORNECEDOR H6B LISTA|96000000096001|SIM|"));
        // 96007 is listed under its own CNAE 9999-6/07, with NÃO from PRINCIPAL 'N', although the
        // filter chose 9999-6/01.
        assertTrue(textos, textos.contains("|9999-6/07|COMERCIO DE LIVROS|FORNECEDOR H6B ATIVIDADE|96000000096007|NÃO|"));
        assertFalse(textos, textos.contains("OUTRO ORGAO"));
        // Removes only the other órgão's supplier and its CNAE link; this órgão's rows are updated
        // in place on the next run.
        sql("delete from FORNECEDOR_CNAE where ID_FORNECEDOR = 96008", "delete from FORNECEDOR where ID_FORNECEDOR = 96008");
    }

    @Test
    public void cadastroDeFornecedorPelosProponentes() throws Exception {
        entrar();
        // Clears the process's proponents and any earlier registration of this CNPJ or name, so
        // the save below creates a new supplier and the proponent order starts at 1.
        sql("update or insert into FORNECEDOR_TIPO (ID_TIPO, NOME) values (96002, 'PESSOA JURÍDICA') matching (ID_TIPO)",
                "delete from OBTANIX_PROPONENTE where ID_PROCESSO = '96022024'",
                "delete from FORNECEDOR where CPF_CNPJ = '96123456000118' or NOME = 'PAPELARIA H6B NOVA'");
        processo("96022024", 1);
        menu("Licitação", "Proponentes");
        ProponenteCad cad = painel(ProponenteCad.class);
        clicarLink(cad, "Cadastrar");
        // With an empty CNPJ the save is refused and nothing is written, as the count of 0 checks.
        cadastrar("papelaria h6b nova", "");
        assertEquals("Preencha o CPF/CNPJ", mensagem());
        assertEquals("0", valor("select count(*) from FORNECEDOR where NOME = 'PAPELARIA H6B NOVA'"));
        // the dialog stays open after the message, with what was entered
        cadastrar("papelaria h6b nova", "96.123.456/0001-18");
        clicar(botao(cad, "Salvar & Fechar"));
        int id = Integer.parseInt(valor("select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = '96123456000118'"));
        // NOME and REPRESENTANTE come back upper case, the combos gave EPP and type 96002, and
        // AUTORIZADO starts as N.
        assertEquals("PAPELARIA H6B NOVA|EPP|JOAO DA SILVA|96002|N",
                valor("select NOME || '|' || TIPO_FORNECEDOR || '|' || REPRESENTANTE || '|' || ID_TIPO || '|' || AUTORIZADO from FORNECEDOR where ID_FORNECEDOR = " + id));
        assertEquals("1", valor("select ORDEM from OBTANIX_PROPONENTE where ID_PROCESSO = '96022024' and ID_FORNECEDOR = " + id));
        // registered here, the supplier is not yet authorised to receive purchase orders (CompraCad asks to authorise it)
        assertFalse(Funcao.isFornecedorAutorizado(acesso(), id, ORGAO));
        sql("delete from OBTANIX_PROPONENTE where ID_PROCESSO = '96022024'", "delete from FORNECEDOR where ID_FORNECEDOR = " + id);
    }

    @Test
    public void dadosDoFornecedorParaLicitacoesComHistorico() throws Exception {
        entrar();
        fornecedor(96003, "FORNECEDOR H6B DADOS", "MIC");
        fornecedor(96006, "FORNECEDOR H6B OUTROS DADOS", "OUT");
        // Removing earlier data makes the first visit open the insert form, and removing 96003's
        // history leaves room for exactly one history row later.
        sql("delete from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR in (96003, 96006)", "delete from OBTANIX_HISTORICO_CERTIDAO where ID_FORNECEDOR = 96003");
        // the menu asks for the supplier first: one with no data yet opens the form to insert them
        menu("Fornecedores", "Dados do fornecedor para licitações");
        RelatoriosContratosFornecedoresTest.escolherFornecedor("FORNECEDOR H6B DADOS");
        DadosFornecedorCad cad = painel(DadosFornecedorCad.class);
        digitar((JTextComponent) componente(cad, ""), "H6B DADOS");
        // Dates are typed as dd/MM/yyyy and read back below in the database's yyyy-MM-dd text.
        preencher(cad, "DT_VENCIMENTO", "31/12/2024", "DT_FGTS", "30/06/2024", "SITUACAO_CADASTRAL", "REGULAR");
        clicar(botao(cad, "Salvar & Fechar"));
        menu("Fornecedores", "Dados do fornecedor");
        RelatoriosContratosFornecedoresTest.escolherFornecedor("FORNECEDOR H6B OUTROS DADOS");
        // 96006 has no data either, yet goes through DadosFornecedor2 and Salvar Nova, which
        // creates its row.
        DadosFornecedor2 dados = painel(DadosFornecedor2.class);
        digitar((JTextComponent) componente(dados, ""), "H6B OUTROS DADOS");
        preencher(dados, "DT_VENCIMENTO", "30/09/2024");
        clicar(botao(dados, "Salvar Nova"));
        assertEquals("2024-12-31|2024-06-30|REGULAR", valor("select DT_VENCIMENTO || '|' || DT_FGTS || '|' || SITUACAO_CADASTRAL from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = 96003"));
        assertEquals("2024-09-30", valor("select DT_VENCIMENTO from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = 96006"));
        // a new certificate (the menu opens the form on the supplier's data): the one replaced goes to the history
        menu("Fornecedores", "Dados do fornecedor");
        RelatoriosContratosFornecedoresTest.escolherFornecedor("FORNECEDOR H6B DADOS");
        dados = painel(DadosFornecedor2.class);
        assertEquals("FORNECEDOR H6B DADOS", ((JTextComponent) componente(dados, "")).getText());
        preencher(dados, "DT_VENCIMENTO", "31/12/2025");
        clicar(botao(dados, "Salvar Nova"));
        // Only DT_VENCIMENTO changed; DT_FGTS keeps 2024-06-30 from the first save.
        assertEquals("2025-12-31|2024-06-30", valor("select DT_VENCIMENTO || '|' || DT_FGTS from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = 96003"));
        menu("Fornecedores", "Dados do fornecedor");
        RelatoriosContratosFornecedoresTest.escolherFornecedor("FORNECEDOR H6B DADOS");
        dados = painel(DadosFornecedor2.class);
        assertEquals("31/12/2025", ((JTextComponent) componente(dados, "DT_VENCIMENTO")).getText());
        JTable historico = (JTable) componente(dados, JTable.class);
        assertEquals(1, historico.getRowCount());
        // The single history row holds the values that were replaced: expiry, FGTS date and
        // situation, read from columns 1, 2 and 16 of the table.
        assertEquals("31/12/2024|30/06/2024|REGULAR", historico.getValueAt(0, 1) + "|" + historico.getValueAt(0, 2) + "|" + historico.getValueAt(0, 16));
    }

    @Test
    public void certidoesDoFornecedorEntradasEAlteradas() throws Exception {
        entrar();
        fornecedor(96004, "FORNECEDOR H6B CERTIDOES", "OUT");
        fornecedor(96006, "FORNECEDOR H6B OUTROS DADOS", "OUT");
        sql("delete from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = 96004");
        menu("Fornecedores", "Certidões do fornecedor");
        RelatoriosContratosFornecedoresTest.escolherFornecedor("FORNECEDOR H6B CERTIDOES");
        CertidoesFornecedor cad = painel(CertidoesFornecedor.class);
        digitar((JTextComponent) componente(cad, ""), "H6B CERTIDOES");
        // CAPITAL_SOCIAL is typed in Brazilian format; 150.000,00 is stored as 150000, which the
        // integer cast in the query below compares.
        preencher(cad, "DT_VENCIMENTO", "31/12/2024", "DT_INSS", "15/07/2024", "DT_CERTIDAO_FALENCIA", "01/02/2025", "CAPITAL_SOCIAL", "150.000,00");
        clicar(botao(cad, "Salvar/"));
        String sql = "select DT_VENCIMENTO || '|' || DT_INSS || '|' || DT_CERTIDAO_FALENCIA || '|' || cast(CAPITAL_SOCIAL as integer)"
                + " from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = 96004";
        assertEquals("2024-12-31|2024-07-15|2025-02-01|150000", valor(sql));
        // Saving again from this insert form, for a supplier that already has data, is refused
        // with a message.
        digitar((JTextComponent) componente(cad, ""), "H6B CERTIDOES");
        clicar(botao(cad, "Salvar/"));
        assertEquals("Dados para esse fornecedor já foram cadastrados!", mensagem());
        // altered: the menu opens the form on the supplier's certificates
        menu("Fornecedores", "Certidões do fornecedor");
        RelatoriosContratosFornecedoresTest.escolherFornecedor("FORNECEDOR H6B CERTIDOES");
        cad = painel(CertidoesFornecedor.class);
        // The form opens on the saved row, so only DT_INSS is changed and the other three values
        // must come back as they were.
        assertEquals("15/07/2024", ((JTextComponent) componente(cad, "DT_INSS")).getText());
        preencher(cad, "DT_INSS", "15/01/2025");
        clicar(botao(cad, "Salvar Nova"));
        assertEquals("2024-12-31|2025-01-15|2025-02-01|150000", valor(sql));
    }

    /** Certificate validity: the one in force is the last saved; each renewal keeps the one it replaces, with its expiry, in the history. */
    @Test
    public void renovacaoDeCertidaoGuardaAsVencidasNoHistorico() throws Exception {
        entrar();
        fornecedor(96005, "FORNECEDOR H6B RENOVA", "EPP");
        fornecedor(96006, "FORNECEDOR H6B OUTROS DADOS", "OUT");
        // Seeds a current row expiring 2023-12-31 with INSS 2023-06-30 and no history, so both
        // renewals below have a row to replace.
        sql("delete from OBTANIX_HISTORICO_CERTIDAO where ID_FORNECEDOR = 96005",
                "update or insert into OBTANIX_DADOS_FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, DT_VENCIMENTO, DT_INSS) values (96005, '" + ORGAO
                + "', '2023-12-31', '2023-06-30') matching (ID_FORNECEDOR, ID_ORGAO)");
        for (final String vencimento : new String[]{"31/12/2024", "31/12/2025"}) {
            menu("Fornecedores", "Dados do fornecedor");
            RelatoriosContratosFornecedoresTest.escolherFornecedor("FORNECEDOR H6B RENOVA");
            DadosFornecedor2 dados = painel(DadosFornecedor2.class);
            preencher(dados, "DT_VENCIMENTO", vencimento);
            clicar(botao(dados, "Salvar Nova"));
        }
        assertEquals("2025-12-31|2023-06-30", valor("select DT_VENCIMENTO || '|' || DT_INSS from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = 96005"));
        // Firebird's list joins the history expiries in ID_HISTORICO order: 2023-12-31, replaced
        // by the first renewal, then 2024-12-31, replaced by the second.
        assertEquals("2023-12-31|2024-12-31", valor("select list(DT_VENCIMENTO, '|') from (select DT_VENCIMENTO from OBTANIX_HISTORICO_CERTIDAO"
                + " where ID_FORNECEDOR = 96005 order by ID_HISTORICO)"));
        // The current row points at the newest history entry.
        assertEquals(valor("select max(ID_HISTORICO) from OBTANIX_HISTORICO_CERTIDAO where ID_FORNECEDOR = 96005"),
                valor("select ID_HISTORICO from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = 96005"));
    }
}
