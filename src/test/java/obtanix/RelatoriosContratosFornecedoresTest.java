/*
 * Seeds once, for the whole class, a linked set of rows: two suppliers, a process with one item
 * and two bids, a contract, a price-registration ata, empenhos, a payment and a purchase order. It
 * also puts a process into Global.processo. Each test opens a dialog from the Relatórios menu and
 * fills it through preencher. Dialogs that first open a contract or supplier search are handled by
 * escolherContrato or escolherFornecedor. Each test then presses F7 and checks the opened report
 * with contem, or checks the refusal text from mensagem. Reports from several tests read the same
 * seeded rows. Any test that adds rows or clears Global.processo restores them before it ends.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports of suppliers, certificates, contracts, schedules and purchase control, each opened from the main window's
 * Relatórios menu on rows the test writes: what the filled report holds, and the refusals where a choice is missing.
 */
public class RelatoriosContratosFornecedoresTest extends TesteBase {

    static final String F1 = "FORNECEDOR H13B ALFA LTDA", F2 = "FORNECEDOR H13B BETA LTDA", ITEM = "CANETA H13B AZUL";
    /**
     * Filled in dados and assigned to Global.processo.
     * certificadoDeCadastroPedeProcessoEFornecedor clears that field and sets it back to this
     * object.
     */
    static final DlgBuscaProcesso.Processo PROCESSO = new DlgBuscaProcesso.Processo();

    /**
     * F1 has the full address and certificate dates, some counted from current_date. F2 gets
     * far-off dates. F1 bids 1.75 with VENCEDOR 2 and F2 bids 2.10 with 0. The contract is worth
     * 1234.5. The ata holds 10 units at 2.5. One empenho of 10 goes on the ata; another of 500 on
     * the contract has a payment of 300. One order buys 4 units at 1.75, a value of 7.
     */
    @BeforeClass
    public static void dados() throws Exception {
        String o = "'" + ORGAO + "'";
        sql("update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ENDERECO, NUMERO, BAIRRO, CIDADE, ESTADO, ATIVIDADE) values (91301, "
                + o + ", '" + F1 + "', '11444777000161', 'RUA DAS FLORES', '100', 'CENTRO', 'CIDADE H13B', 'SP', 'PAPELARIA') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) values (91302, " + o + ", '" + F2 + "', '22333444000172') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into OBTANIX_DADOS_FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, DT_VENCIMENTO, DT_INSS, DT_FGTS, DT_CERTIDAO_FALENCIA, DT_CERTIDAO_ESTADUAL) values (91301, "
                + o + ", current_date + 200, current_date + 10, '2024-06-30', '2024-07-15', '2024-08-20') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into OBTANIX_DADOS_FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, DT_VENCIMENTO, DT_INSS, DT_FGTS) values (91302, " + o
                + ", '2099-01-01', '2099-01-01', '2099-01-01') matching (ID_FORNECEDOR, ID_ORGAO)",
                "merge into OBTANIX_MODALIDADE m using RDB$DATABASE on m.ID_MODALIDADE = 3 when not matched then insert (ID_MODALIDADE, NOME) values (3, 'TOMADA DE PRECOS')",
                "update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, DT_ASS_CONTRATO, FUNDAMENTO) values ('91302024', 3, 2024, "
                + o + ", '91302024', 'AQUISICAO H13B DE MATERIAL', '2024-02-20', 'ART 23 H13B') matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE) values ('9130001', '" + ITEM + "', 'UN') matching (ID_MATERIAL)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE) values (913001, '91302024', 3, 2024, "
                + o + ", '9130001', '" + ITEM + "', 'UN', 10) matching (ID_PROCESSO_ITEM)",
                "update or insert into OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, ID_EXERCICIO, ID_ORGAO, QUANTIDADE) values (913001, 9131, 2024, " + o
                + ", 10) matching (ID_PROCESSO_ITEM, ID_RCMS)",
                "update or insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, DATA, VENCEDOR) values (913001, 91301, '91302024', 3, 2024, "
                + o + ", 1.75, '2024-03-10', 2) matching (ID_PROCESSO_ITEM, ID_FORNECEDOR)",
                "update or insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, DATA, VENCEDOR) values (913001, 91302, '91302024', 3, 2024, "
                + o + ", 2.10, '2024-03-10', 0) matching (ID_PROCESSO_ITEM, ID_FORNECEDOR)",
                "update or insert into OBTANIX_PROPONENTE (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO) values (91301, " + o
                + ", 2024, 3, '91302024') matching (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO)",
                "update or insert into CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO, ID_OBTANIX, ID_MODALIDADE, ID_FORNECEDOR, OBJETO, VALOR, DT_INICIO, DT_TERMINO) values ('91302024', "
                + o + ", '91302024', '91302024', 3, 91301, 'CONTRATO H13B DE CANETAS', 1234.5, '2024-03-01', '2024-12-31') matching (ID_CONTRATO, ID_ORGAO)",
                "update or insert into OBTANIX_ATAREGISTRO (ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_PROCESSO, ID_FORNECEDOR, INICIO, TERMINO, FASE4) values ('91302024', "
                + o + ", 2024, '91302024', 91301, '2024-02-01', '2024-08-31', 0) matching (ID_ATAREGISTRO, ID_ORGAO)",
                "delete from OBTANIX_ATAREGISTRO_ITEM where ID_ATAREGISTRO = '91302024'",
                "insert into OBTANIX_ATAREGISTRO_ITEM (ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_MATERIAL, UNIDADE, QUANTIDADE, VALOR) values ('91302024', " + o
                + ", 2024, '9130001', 'UN', 10, 2.5)",
                "update or insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VALOR, ID_ATAREGISTRO) values (913001, 9130, 0, 2024, "
                + o + ", 'EMO', '2024-03-05', 10, '91302024') matching (ID_REGEMPENHO)",
                "update or insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, DATA, VENCIMENTO, VALOR, ID_CONTRATO) values (913002, 9131, 0, 2024, "
                + o + ", 'EMO', '2024-04-01', '2024-05-01', 500, '91302024') matching (ID_REGEMPENHO)",
                "update or insert into CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) values (913001, 913002, '2024-04-20', 300, 'N') matching (ID_PAGTO)",
                "update or insert into COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, ID_FORNECEDOR, ID_CONTRATO, VENCIMENTO_ENTREGA) values (91301, 2024, " + o
                + ", '2024-04-05', 91301, '91302024', '2024-04-30') matching (ID_COMPRA, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, VL_UNITARIO, VALOR) values (913001, 91301, 2024, "
                + o + ", '9130001', '" + ITEM + "', 'UN', 4, 1.75, 7) matching (ID_ITEMCOMPRA)",
                "update or insert into ESTOQUE_DESTINO (ID_DESTINO, NOME) values (9130, 'ALMOXARIFADO H13B') matching (ID_DESTINO)",
                "update or insert into ESTOQUE_DESTINO_ALMOXARIFADO (ID_DESTINO, ID_ESTOQUE) values (9130, 1) matching (ID_DESTINO, ID_ESTOQUE)");
        entrar();
        PROCESSO.setId_processo("91302024");
        PROCESSO.setProcesso("91302024");
        PROCESSO.setId_modalidade(3);
        PROCESSO.setId_exercicio(EXERCICIO);
        // Reports that need a process read it from Global.processo. Setting it here lets their
        // dialogs open without the process search.
        Global.processo = PROCESSO;
    }

    /** Each part is in the report's texts (numbers written 1.234,50 also match 1,234.50). */
    static void contem(String textos, String... partes) {
        // Swaps comma and dot through a '#' placeholder, so "1.234,50" becomes "1,234.50". A part
        // passes if either form contains it.
        String trocado = textos.replace(',', '#').replace('.', ',').replace('#', '.');
        for (String p : partes) {
            // The failure message shows the missing part together with the whole report text.
            assertTrue(p + " not in " + textos, textos.contains(p) || trocado.contains(p));
        }
    }

    /** Fills the dialog's fields, named as in its code: texts, buttons and check boxes (true/false), combos (the item of that text). */
    static void preencher(final Window dlg, final Object... nomesValores) throws Exception {
        // nomesValores must alternate a field name and its value. An odd count makes the last name
        // read past the array's end.
        naTela(() -> {
            try {
                for (int i = 0; i < nomesValores.length; i += 2) {
                    Object c = campo(dlg, (String) nomesValores[i]), v = nomesValores[i + 1];
                    // Text components are checked first. Any AbstractButton takes a Boolean, which
                    // covers check boxes and radio buttons alike. AWT Checkbox is handled
                    // separately.
                    if (c instanceof JTextComponent) {
                        ((JTextComponent) c).setText((String) v);
                    } else if (c instanceof AbstractButton) {
                        ((AbstractButton) c).setSelected((Boolean) v);
                    } else if (c instanceof Checkbox) {
                        ((Checkbox) c).setState((Boolean) v);
                    } else {
                        // Any other field is cast to JComboBox, so a different component type
                        // fails with ClassCastException.
                        JComboBox combo = (JComboBox) c;
                        for (int j = 0; j < combo.getItemCount(); j++) {
                            // Items are matched by their trimmed toString. If several match, the
                            // last one is selected; if none match, the selection stays as it was.
                            if (v.equals(combo.getItemAt(j).toString().trim())) {
                                combo.setSelectedIndex(j);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are rethrown wrapped.
                throw new RuntimeException(e);
            }
        });
    }

    /** Picks the contract in the search (DlgBuscaContrato) that the dialog opens first. */
    static void escolherContrato(final String id) throws Exception {
        final Window busca = janela(DlgBuscaContrato.class);
        naTela(() -> {
            JTextField txt = (JTextField) componente(busca, JTextField.class);
            txt.setText(id);
            // Sends an Enter key press to the field, as typing would, before choosing a row. The
            // first row must then be the wanted contract.
            txt.dispatchEvent(new KeyEvent(txt, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            ((JTable) componente(busca, JTable.class)).setRowSelectionInterval(0, 0);
        });
        // F5 confirms the selected row and lets the report dialog open.
        clicar(botao(busca, "F5"));
    }

    /** Picks the supplier in the list (DlgLista) of Funcao.buscarFornecedor. */
    static void escolherFornecedor(final String nome) throws Exception {
        final Window lista = janela(eddydata.modelo.janela.DlgLista.class);
        naTela(() -> {
            JList l = (JList) componente(lista, JList.class);
            for (int i = 0; i < l.getModel().getSize(); i++) {
                // A null nome matches no element, so nothing is selected and Cancelar is pressed
                // instead of OK.
                if (l.getModel().getElementAt(i).equals(nome)) {
                    l.setSelectedIndex(i);
                }
            }
        });
        clicar(botao(lista, nome == null ? "Cancelar" : "OK"));
    }

    @Test
    public void vencimentoDeAtas() throws Exception {
        menu("Relatórios", "Vencimento de contratos e atas");
        Window dlg = janela(RltAtaVencimento.class);
        preencher(dlg, "txtData1", "01/01/2024", "txtData2", "31/12/2024", "chkModeloPaisagem", true);
        clicar(botao(dlg, "F7"));
        // 25,00 is the ata item's 10 units × 2.5.
        contem(relatorioAberto(), "Vencimento Ata - Todos", "91302024|", "9130/2024", F1, "AQUISICAO H13B DE MATERIAL", "01/02/2024", "31/08/2024", "25,00");
    }

    @Test
    public void vigenciaDeAtas() throws Exception {
        menu("Relatórios", "Vigência de atas");
        Window dlg = janela(RltAtaVigencia.class);
        preencher(dlg, "txtData1", "01/01/2024", "txtData2", "31/12/2024");
        clicar(botao(dlg, "F7"));
        // |25,00| is the ata item total, and |10,00| is the empenho of 10 written against the ata.
        contem(relatorioAberto(), "9130/2024", F1, "AQUISICAO H13B DE MATERIAL", "31/08/2024", "|25,00|", "|10,00|", "NÃO ENVIADO");
    }

    @Test
    public void vigenciaDeAtasComEmpenhoNaDataFinal() throws Exception {
        menu("Relatórios", "Vigência de atas");
        Window dlg = janela(RltAtaVigencia.class);
        // The period ends on the day of the ata's empenho, so the check is that an empenho on the
        // final date is still counted.
        preencher(dlg, "txtData1", "01/01/2024", "txtData2", "05/03/2024");
        clicar(botao(dlg, "F7"));
        contem(relatorioAberto(), "9130/2024", F1, "|25,00|", "|10,00|");
    }

    @Test
    public void autorizacaoDoProcessoNosTresModelos() throws Exception {
        // The dialog is opened anew for each model. Only rdModelo1 is expected to show the
        // exercise text; the other two models show a different line.
        for (String modelo : new String[] {"rdModelo1", "rdModelo2", "rdModelo3"}) {
            menu("Relatórios", "Autorização");
            Window dlg = janela(RltAutorizacao.class);
            preencher(dlg, modelo, true);
            clicar(botao(dlg, "F7"));
            contem(relatorioAberto(), "PREFEITURA DE TESTE", modelo.equals("rdModelo1") ? "exercício de 2024" : "compra nº 9131");
        }
    }

    @Test
    public void certificadoDeCadastroPedeProcessoEFornecedor() throws Exception {
        // With no process set, the menu first opens the process search. Disposing it reaches the
        // dialog, whose F7 then refuses for the missing process.
        Global.processo = null;
        menu("Relatórios", "Certificado de cadastro");
        naTela(janela(DlgBuscaProcesso.class)::dispose);
        Window dlg = janela(RltCertCadastro.class);
        clicar(botao(dlg, "F7"));
        assertEquals("Selecione um processo licitatório!", mensagem());
        naTela(dlg::dispose);
        Global.processo = PROCESSO;
        menu("Relatórios", "Certificado de cadastro");
        dlg = janela(RltCertCadastro.class);
        clicar(botao(dlg, "F7"));
        // With the process back, the next refusal is for the supplier, so the process is checked
        // first.
        assertEquals("Selecione um fornecedor!", mensagem());
        preencher(dlg, "txtFornecedores", F1);
        clicar(botao(dlg, "F7"));
        // CPF_CNPJ is printed with its mask, and the address columns are joined into one line.
        // Both certificate dates come from OBTANIX_DADOS_FORNECEDOR.
        contem(relatorioAberto(), "Fornecedor: 91301 - " + F1, "11.444.777/0001-61", "RUA DAS FLORES, 100 - CENTRO - CIDADE H13B/SP",
                "Negativa estadual: 20/08/2024", "Falência e concordata: 15/07/2024");
    }

    @Test
    public void certificadoDeHabilitacaoNosQuatroModelos() throws Exception {
        // Each model gets a fresh dialog with F1 typed in. All of them must show the name, the
        // masked CNPJ and the code.
        for (String modelo : new String[] {"rdModeloI", "rdModeloII", "rdModeloIII", "rdModelo4"}) {
            menu("Relatórios", "Certificado de habilitação");
            Window dlg = janela(RltCertHabilitacao.class);
            preencher(dlg, "txtFornecedores", F1, modelo, true);
            clicar(botao(dlg, "F7"));
            contem(relatorioAberto(), F1, "11.444.777/0001-61", "91301");
        }
    }

    @Test
    public void certidoesAVencerPedeOsDias() throws Exception {
        menu("Relatórios", "Certidões dos fornecedores");
        Window dlg = janela(RltCertidoesFornecedor.class);
        // Non-numeric days are refused with a message before any report runs. "30" is accepted on
        // the same dialog.
        preencher(dlg, "rbTodas1", true, "txtDias", "trinta");
        clicar(botao(dlg, "F7"));
        assertEquals("Informe os dias", mensagem());
        preencher(dlg, "txtDias", "30");
        clicar(botao(dlg, "F7"));
        String t = relatorioAberto();
        contem(t, "91301 - " + F1, "11.444.777/0001-61", "30/06/2024");
        // F2's certificate dates all lie far ahead, and the report must leave it out.
        assertFalse(t, t.contains(F2));
    }

    @Test
    public void certidoesNegativasPedemOFornecedor() throws Exception {
        menu("Relatórios", "Certidões negativas");
        // The menu opens the supplier list first. Cancelling it leaves the dialog with no
        // supplier, so F7 refuses.
        escolherFornecedor(null);
        Window dlg = janela(RltCertidoesNegativas.class);
        clicar(botao(dlg, "F7"));
        assertEquals("Selecione um fornecedor!", mensagem());
        clicarLink(dlg, "Buscar fornecedor");
        escolherFornecedor(F1);
        clicar(botao(dlg, "F7"));
        // F1's FGTS date is in the past, so it is overdue. INSS is current_date + 10 and stays in
        // the future on any run, so it shows as coming due. IRRF was never seeded, so it shows
        // "Não informado".
        contem(relatorioAberto(), "Fornecedor: 91301 - " + F1, "11.444.777/0001-61", "FGTS: 30/06/2024 - prazo vencido", " - à vencer", "IRRF: Não informado");
    }

    @Test
    public void consultaDePrecosPedeMaterialOuFornecedor() throws Exception {
        menu("Relatórios", "Consulta de preços");
        Window dlg = janela(RltConsultaPrecos.class);
        clicar(botao(dlg, "F7"));
        assertEquals("Selecione o material ou fornecedor!", mensagem());
        // No material or supplier is chosen yet, but the refusal now names the date. The date is
        // therefore checked first once a date is typed.
        preencher(dlg, "txtDataPeriodo1", "99/99/2024", "txtDataPeriodo2", "31/12/2024");
        clicar(botao(dlg, "F7"));
        assertEquals("Data inicial não é válida!", mensagem());
        // Clearing both dates is accepted, so the period is optional. The supplier choice alone
        // brings up F1's winning price of 1,75.
        preencher(dlg, "txtDataPeriodo1", "", "txtDataPeriodo2", "", "rdFornecedor", true, "txtFornecedores", F1);
        clicar(botao(dlg, "F7"));
        contem(relatorioAberto(), "FORNECEDOR: " + F1, ITEM, "91302024", "1,75");
    }

    @Test
    public void contratosNosQuatroModelos() throws Exception {
        for (String modelo : new String[] {"rdNumero", "jbSimplificado", "jbSimplificado2", "jbModelo3"}) {
            menu("Relatórios", "Contratos");
            Window dlg = janela(RltContrato.class);
            // Every model gets an invalid start date, but only jbModelo3 is expected to refuse it.
            // The others are only checked after the valid date is typed.
            preencher(dlg, modelo, true, "txtData1", "99/99/2024", "txtData2", "31/12/2024");
            if (modelo.equals("jbModelo3")) {
                clicar(botao(dlg, "F7"));
                assertEquals("Selecione uma data inicial válida!", mensagem());
            }
            preencher(dlg, "txtData1", "01/01/2024");
            clicar(botao(dlg, "F7"));
            // rdNumero and jbSimplificado show the contract in number/year form; jbSimplificado2
            // and jbModelo3 show the raw id.
            contem(relatorioAberto(), F1, "1.234,50", modelo.startsWith("rd") || modelo.equals("jbSimplificado") ? "9130/2024" : "91302024");
        }
    }

    @Test
    public void contratosSemDatasEPorValor() throws Exception {
        for (String modelo : new String[] {"rdValor", "jbSimplificado2", "jbModelo3"}) {
            menu("Relatórios", "Contratos");
            Window dlg = janela(RltContrato.class);
            // No dates are typed, and each model must still list the contract.
            preencher(dlg, modelo, true);
            clicar(botao(dlg, "F7"));
            contem(relatorioAberto(), F1, "1.234,50");
        }
    }

    @Test
    public void vigenciaDeContratos() throws Exception {
        menu("Relatórios", "Vigência de contratos");
        Window dlg = janela(RltContratoVigencia.class);
        preencher(dlg, "txtData1", "01/01/2024", "txtData2", "31/12/2024");
        clicar(botao(dlg, "F7"));
        contem(relatorioAberto(), "9130/2024", F1, "AQUISICAO H13B DE MATERIAL", "01/03/2024", "1.234,50", "NÃO ENVIADO");
    }

    @Test
    public void controleDasOrdensDeUmContrato() throws Exception {
        menu("Relatórios", "Controle de OFs");
        Window dlg = janela(RltControleOF.class);
        preencher(dlg, "chkPorContrato", true, "txtContrato", "9130/2024", "chkRelatorioDetalhado", true);
        clicar(botao(dlg, "F7"));
        // |7,00| is the order's 4 units × 1.75. |6| is what remains of the 10 seeded units after
        // those 4.
        contem(relatorioAberto(), "OF 91301/2024", F1, "9130001 - " + ITEM, "|7,00|", "|6|");
    }

    @Test
    public void controleDasOrdensPorPeriodoEFornecedor() throws Exception {
        String o = "'" + ORGAO + "'";
        // A second order, for F2, falls in the same period. The filter by supplier code must drop
        // it. It is deleted in finally, so the contract-based tests still see one order.
        sql("update or insert into COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, ID_FORNECEDOR) values (91302, 2024, " + o
                + ", '2024-04-06', 91302) matching (ID_COMPRA, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, VL_UNITARIO, VALOR) values (913002, 91302, 2024, "
                + o + ", '9130001', '" + ITEM + "', 'UN', 2, 2.10, 4.2) matching (ID_ITEMCOMPRA)");
        try {
            menu("Relatórios", "Controle de OFs");
            Window dlg = janela(RltControleOF.class);
            preencher(dlg, "chkPeriodo", true, "txtData1", "01/04/2024", "txtData2", "30/04/2024", "chkPorFornecedor", true, "txtCodFornecedor", "91301",
                    "chkRelatorioDetalhado", true);
            clicar(botao(dlg, "F7"));
            String t = relatorioAberto();
            contem(t, "OF 91301/2024", F1);
            assertFalse(t, t.contains(F2));
        } finally {
            sql("delete from COMPRA_ITEM where ID_ITEMCOMPRA = 913002", "delete from COMPRA where ID_COMPRA = 91302 and ID_EXERCICIO = 2024");
        }
    }

    @Test
    public void cronogramaDeEntregaDoContrato() throws Exception {
        menu("Relatórios", "Cronograma de entrega");
        escolherContrato("91302024");
        Window dlg = janela(RltCronogramaEntrega.class);
        clicar(botao(dlg, "F7"));
        String t = relatorioAberto();
        // 10 is the process quantity, 4 the units ordered and 6 the remainder. 1,75 is F1's
        // winning bid.
        contem(t, "CONTRATO 91302024", "9130001", ITEM, "|10|", "|4|", "|6|", "|1,75|");
        // the losing bid of F2 (2,10) is not listed: the item once, at the winner's price
        assertEquals(t, t.indexOf(ITEM), t.lastIndexOf(ITEM));
    }

    @Test
    public void cronogramaDePagamentoDoContrato() throws Exception {
        menu("Relatórios", "Cronograma de pagamento");
        escolherContrato("91302024");
        Window dlg = janela(RltCronogramaPagamento.class);
        clicar(botao(dlg, "F7"));
        // Empenho 9131 of 500 is shown with its date and due date, and the payment of 300 with its
        // date.
        contem(relatorioAberto(), "CONTRATO 91302024", "9131/2024", "01/04/2024", "|500,00|", "01/05/2024", "20/04/2024", "|300,00|");
    }

    @Test
    public void dadosDosFornecedoresComContrato() throws Exception {
        menu("Relatórios", "Dados dos fornecedores");
        Window dlg = janela(RltFornecedorDados.class);
        clicar(botao(dlg, "F7"));
        // The supplier is listed because it has a contract. The line shows the contract's end and
        // F1's FGTS date.
        contem(relatorioAberto(), "91301 - " + F1, "11.444.777/0001-61", "9130/2024", "31/12/2024", "30/06/2024");
    }

    @Test
    public void legislacoes() throws Exception {
        // The button's label is both what is clicked and the text the opened report must contain.
        for (String lei : new String[] {"Lei de Licitações - 8.666/93", "Lei de Pregões - 10.520/02"}) {
            menu("Relatórios", "Legislações");
            clicar(botao(janela(RltLegislacoes.class), lei));
            contem(relatorioAberto(), lei);
        }
    }
}
