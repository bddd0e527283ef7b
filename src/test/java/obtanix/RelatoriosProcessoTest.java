/*
 * UI tests of the Relatórios menu, all run against one process built in the database once per
 * class. dados seeds the process, its commission, two items, quotations, estimates, a pregão
 * negotiation and an RCMS link. Before each test, processoEmFoco sets that process as
 * Global.processo, so each report dialog opens on it. Most tests open a dialog through abrir,
 * preview it with visualizar or export it through planilha, and check the resulting text with
 * contem, with expected numbers worked out from the seeded prices. Tests that add rows of their
 * own delete or restore them in finally blocks.
 */
package obtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports of processes, memorials, estimates, price maps and judgment (menu Relatórios), on process 0121/2024:
 * items LUVA (lot-less, 100 UN) and KIT CURATIVO (lot GAZE), firms ALFA (wins LUVA at 2,50) and BETA (wins KIT at 35,50).
 */
public class RelatoriosProcessoTest extends TesteBase {

    /**
     * ID is the process key with the year appended; ONDE limits the cleanup deletes to the two
     * items seeded here.
     */
    static final String ID = "01212024", ONDE = " where ID_PROCESSO_ITEM in (12101, 12102)";

    /**
     * Runs once for the whole class, so every test reads the same seeded rows and must leave them
     * as found.
     */
    @BeforeClass
    public static void dados() throws Exception {
        // Holds the four key values of the process, with modality 3, repeated in every dependent
        // row.
        String p = "'" + ID + "', 3, " + EXERCICIO + ", '" + ORGAO + "'";
        // Child rows are deleted before the plain inserts below, so a rerun does not collide with
        // the previous run's rows; keyed rows use "update or insert ... matching" instead. The
        // fornecedor calls in this argument list run their proponent upserts immediately, before
        // sql executes the list.
        sql("delete from OBTANIX_COTACAO" + ONDE, "delete from OBTANIX_ESTIMATIVA" + ONDE, "delete from OBTANIX_PROCESSO_LOTE" + ONDE,
                "delete from OBTANIX_MEMORIAL_RCMS" + ONDE, "delete from OBTANIX_PREGAO_NEGOCIACAO" + ONDE,
                "update or insert into OBTANIX_COMISSAO (ID_COMISSAO, PRESIDENTE, MEMBRO_01, CPF_PRESIDENTE) values (121, 'ANA PRESIDENTE', 'BRUNO MEMBRO', '11122233344') matching (ID_COMISSAO)",
                "update or insert into OBTANIX_MEMBRO_COMISSAO (ID_MEMBRO, ID_COMISSAO, NOME) values (121, 121, 'CARLA MEMBRO') matching (ID_MEMBRO)",
                "delete from OBTANIX_MEMBRO_COMISSAO_PROC where ID_MEMBRO = 121", "insert into OBTANIX_MEMBRO_COMISSAO_PROC values (121, " + p + ")",
                "update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, SITUACAO, OBTANIX_CANCELADA,"
                + " TIPO_JULGAMENTO, TIPO_OBTANIX, ID_COMISSAO, ID_COMISSAO_AUDESP, DT_ABERTURA, DT_ENT_ENVELOPES, HR_ENT_ENVELOPES, DT_AB_ENVELOPES, HR_AB_ENVELOPES,"
                + " VL_ESTIMADO, VL_LICITADO, VALIDADE, PRAZO_PAGTO, PRAZO_ENTREGA) values (" + p + ", '0121/2024', 'MATERIAL HOSPITALAR DOZE',"
                + " 'EM ANDAMENTO', 'N', 0, 2, 121, 121, '2024-03-13', '2024-04-10', '09:00', '2024-04-11', '10:00', 1000, 0, 60, '30 DIAS', '10 DIAS')"
                + " matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE,"
                + " QUANTIDADE, ORDEM, ID_LOTE) values (12101, " + p + ", '0120001', 'LUVA DE PROCEDIMENTO', 'UN', 100, 1, null) matching (ID_PROCESSO_ITEM)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE,"
                + " QUANTIDADE, ORDEM, ID_LOTE) values (12102, " + p + ", '0120002', 'KIT CURATIVO', 'CX', 10, 2, 1) matching (ID_PROCESSO_ITEM)",
                "insert into OBTANIX_PROCESSO_LOTE (ID_PROCESSO_ITEM, ID_LOTE_ITEM, ID_MATERIAL, DESCRICAO, QUANTIDADE) values (12102, 1, '0120009', 'GAZE ESTERIL', 5)",
                fornecedor(1201, "ALFA MEDICAL LTDA", "11222333000181"), fornecedor(1202, "BETA SAUDE LTDA", "44555666000199"),
                cotacao(12101, 1201, 2.5, 2, 1, "MARCA ALFA"), cotacao(12101, 1202, 2.9, 0, 2, "MARCA BETA"),
                cotacao(12102, 1201, 40, 0, 2, "MARCA ALFA"), cotacao(12102, 1202, 35.5, 2, 1, "MARCA BETA"),
                "insert into OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, PRECO_UNITARIO) values (12101, 1, 2.4)",
                "insert into OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, PRECO_UNITARIO) values (12101, 2, 2.8)",
                "insert into OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, ID_LOTE_ITEM, PRECO_UNITARIO) values (12102, 1, 1, 36)",
                "insert into OBTANIX_ESTIMATIVA (ID_PROCESSO_ITEM, ID_ESTIMATIVA, ID_LOTE_ITEM, PRECO_UNITARIO) values (12102, 2, 1, 38)",
                "insert into OBTANIX_PREGAO_NEGOCIACAO (ID_NEGOCIACAO, ID_FORNECEDOR, ID_ORGAO, ID_PROCESSO_ITEM, VALOR_UNITARIO, STATUS) values (12101, 1201, '" + ORGAO + "', 12101, 2.3, 3)",
                "update or insert into ESTOQUE_DESTINO (ID_DESTINO, NOME) values (121, 'UBS CENTRAL') matching (ID_DESTINO)",
                "update or insert into RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, ID_DESTINO) values (121, " + EXERCICIO + ", '" + ORGAO + "', '2024-02-01', 121) matching (ID_RCMS, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, DESCRICAO, QUANTIDADE) values (12101, 121, " + EXERCICIO + ", '" + ORGAO + "', 'LUVA RCMS', 100) matching (ID_REGRCMS)",
                "update or insert into RCMS_FORNECE_ITEM (ID_REGRCMS, ID_FORNECEDOR, VALOR) values (12101, 1202, 290) matching (ID_REGRCMS, ID_FORNECEDOR)",
                "insert into OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, ID_EXERCICIO, ID_ORGAO, QUANTIDADE) values (12101, 121, " + EXERCICIO + ", '" + ORGAO + "', 100)");
    }

    /**
     * Runs the OBTANIX_PROPONENTE upsert itself, making the firm a proponent of this process, and
     * returns only the FORNECEDOR statement for the caller to execute. Every firm gets the same
     * street, number, city and state.
     */
    static String fornecedor(int id, String nome, String cnpj) throws Exception {
        sql("update or insert into OBTANIX_PROPONENTE (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO) values (" + id + ", '" + ORGAO + "', "
                + EXERCICIO + ", 3, '" + ID + "') matching (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO)");
        return "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ENDERECO, NUMERO, CIDADE, ESTADO) values (" + id + ", '" + ORGAO
                + "', '" + nome + "', '" + cnpj + "', 'RUA DAS FLORES', '12', 'CAMPINAS', 'SP') matching (ID_FORNECEDOR, ID_ORGAO)";
    }

    /**
     * Builds the statement without running it. Quantity is 100 for item 12101 and 10 for any other
     * item; vencedor 2 with classification 1 marks the winners that the tests expect.
     */
    static String cotacao(int item, int fornecedor, double valor, int vencedor, int classificacao, String marca) {
        return "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, QUANTIDADE,"
                + " VENCEDOR, CLASSIFICACAO, MARCA) values (" + item + ", " + fornecedor + ", '" + ID + "', 3, " + EXERCICIO + ", '" + ORGAO + "', " + valor
                + ", " + (item == 12101 ? 100 : 10) + ", " + vencedor + ", " + classificacao + ", '" + marca + "')";
    }

    @Before
    public void processoEmFoco() throws Exception {
        // Logs in and puts the seeded process in focus, so report dialogs use it instead of asking
        // for one; semProcessoRecusam clears it to reach the other path.
        entrar();
        Global.processo = new DlgBuscaProcesso.Processo();
        Global.processo.setId_processo(ID);
        Global.processo.setId_modalidade(3);
        Global.processo.setId_exercicio(EXERCICIO);
        Global.processo.setProcesso("0121/2024");
    }

    /**
     * Formats with the JVM's default locale, so expected numbers use the same separators as the
     * report; in a Brazilian locale, 2.5 with "#,##0.0000" gives "2,5000".
     */
    static String n(double valor, String padrao) {
        return new DecimalFormat(padrao).format(valor);
    }

    /** Opens the menu item Relatórios > item and waits for its dialog. */
    static Window abrir(String item, Class<? extends Window> classe) throws Exception {
        menu("Relatórios", item);
        return janela(classe);
    }

    /** Clicks F7 - Visualizar and returns the texts of the report the viewer shows. */
    static String visualizar(Window dlg) throws Exception {
        clicar(botao(dlg, "F7"));
        return relatorioAberto();
    }

    /** Answers the file chooser with the file given and returns the cells of the spreadsheet written there, one a line. */
    static String planilha(final File arquivo, File escrito, Window dlg, boolean aviso) throws Exception {
        // Deleted first, so that a file left by an earlier run cannot satisfy the checks.
        escrito.delete();
        // escrito is where the export is expected to land, which can differ from the name chosen:
        // the quesitos test chooses "quesitos" and reads a name carrying the process number.
        final JFileChooser seletor = (JFileChooser) componente(janela(JFileChooser.class), JFileChooser.class);
        naTela(() -> {
            seletor.setSelectedFile(arquivo);
            seletor.approveSelection();
        });
        if (aviso) {
            assertEquals("Arquivo gerado com sucesso!", mensagem());
        }
        // Waits up to about 10 seconds for the dialog to stop being displayable, which the test
        // takes as the end of writing.
        for (int i = 0; i < 200 && dlg.isDisplayable(); i++) {
            Thread.sleep(50);
        }
        StringBuilder celulas = new StringBuilder();
        try (FileInputStream in = new FileInputStream(escrito)) {
            // Only the first sheet is read. Each cell goes through POI's toString, so formula
            // cells come out as formula text, such as "C7*E7".
            for (Row linha : new HSSFWorkbook(in).getSheetAt(0)) {
                for (Cell c : linha) {
                    celulas.append(c.toString()).append('\n');
                }
            }
        }
        escrito.delete();
        return celulas.toString();
    }

    static void contem(String texto, String... partes) {
        for (String parte : partes) {
            assertTrue("'" + parte + "' missing in:\n" + texto, texto.contains(parte));
        }
    }

    static File temp(String nome) {
        return new File(System.getProperty("java.io.tmpdir"), nome);
    }

    @Test
    public void anexoDeLotes() throws Exception {
        // The one lot belongs to item 12102, with lot item 0120009 and quantity 5.
        contem(visualizar(abrir("Anexo de lotes", RltAnexoLote.class)), "0121/2024", "KIT CURATIVO", "0120009", "GAZE ESTERIL", n(5, "#,##0.00"));
    }

    @Test
    public void estimativaEmPlanilhaEEmRelatorio() throws Exception {
        Window dlg = abrir("Estimativa", RltEstimativa.class);
        // The export box is ticked when the dialog opens, so F7 leads to the file chooser read by
        // planilha.
        clicar(botao(dlg, "F7"));
        // For item 12101, estimates of 2.4 and 2.8 average 2.6, and 2.6 × 100 units gives 260. The
        // lot item of 12102 averages 37.
        contem(planilha(temp("estimativa121"), temp("estimativa121.xls"), dlg, true),
                "PROCESSO ADMINISTRATIVO Nº 0121/2024", "LUVA DE PROCEDIMENTO", "2,4000", "2,8000", "2,6000", "260,0000", "KIT CURATIVO", "37,0000");
        dlg = abrir("Estimativa", RltEstimativa.class);
        ((AbstractButton) campo(dlg, "chkXls")).setSelected(false);
        // with lots, the report estimates the lot's items
        contem(visualizar(dlg), "0121/2024", "GAZE ESTERIL", n(36, "#,##0.0000"), n(38, "#,##0.0000"), n(37, "#,##0.0000"), "R$ 185,00");
    }

    @Test
    public void julgamentoEAdjudicacao() throws Exception {
        // Winning prices give 2.5 × 100 = 250 for item 12101 and 35.5 × 10 = 355 for item 12102,
        // for 605 together.
        contem(visualizar(abrir("Julgamento", RltJulgamento.class)), "1º ALFA MEDICAL LTDA", "1 - LUVA DE PROCEDIMENTO", "MARCA ALFA",
                n(2.5, "#,##0.0000"), "1º BETA SAUDE LTDA", "2 - KIT CURATIVO", n(355, "#,##0.00"), "Total geral: " + n(605, "#,##0.00"));
        Window dlg = abrir("Julgamento", RltJulgamento.class);
        ((AbstractButton) campo(dlg, "rdModelo6")).setSelected(true);
        // The adjudication model uses the status-3 negotiated price of 2.3, so item 12101 totals
        // 2.3 × 100 = 230.
        contem(visualizar(dlg), "ADJUDICAÇÃO", "ALFA MEDICAL LTDA", "LUVA DE PROCEDIMENTO", n(2.3, "#,##0.0000"), n(230, "#,##0.00"));
    }

    @Test
    public void julgamentoPorRcmsTotalizaSuasLinhas() throws Exception {
        // Only item 12101 is linked to RCMS 121. Both RCMS models therefore show one line of 2.5 ×
        // 100 = 250 under destination 121, with the same grand total.
        for (String modelo : new String[] {"rdModelo4", "rdModelo9"}) {
            Window dlg = abrir("Julgamento", RltJulgamento.class);
            ((AbstractButton) campo(dlg, modelo)).setSelected(true);
            contem(visualizar(dlg), "1 - LUVA DE PROCEDIMENTO", "121 - UBS CENTRAL", n(250, "#,##0.00"), "Total geral: " + n(250, "#,##0.00"));
        }
    }

    @Test
    public void mapasDePrecos() throws Exception {
        // The default model numbers the proponents as FIRMA 1 and FIRMA 2, shows all four quoted
        // unit prices, and prints the commission's president.
        contem(visualizar(abrir("Mapa de preços", RltMapaPrecos.class)), "FIRMA 1: ALFA MEDICAL LTDA", "FIRMA 2: BETA SAUDE LTDA",
                "LUVA DE PROCEDIMENTO", n(2.5, "#,##0.0000"), n(2.9, "#,##0.0000"), n(40, "#,##0.0000"), n(35.5, "#,##0.0000"), "ANA PRESIDENTE");
        Window dlg = abrir("Mapa de preços", RltMapaPrecos.class);
        ((AbstractButton) campo(dlg, "rdModelo4")).setSelected(true);
        // Model 4 lists the proponents under each item with brand, total and situation: 35.5 × 10
        // = 355, with "Vencedor" for the firm whose vencedor flag is 2.
        contem(visualizar(dlg), "BETA SAUDE LTDA", "MARCA BETA", n(35.5, "#,##0.0000"), n(355, "#,##0.00"), "Vencedor");
    }

    @Test
    public void mapaDePrecosComOitoFirmasEAComissao() throws Exception {
        // The six extra firms, 1203 to 1208, bring the proponents to eight; the finally block
        // removes them from both tables.
        String outros = " where ID_FORNECEDOR between 1203 and 1208 and ID_ORGAO = '" + ORGAO + "'";
        for (int i = 3; i <= 8; i++) {
            sql(fornecedor(1200 + i, "X FIRMA " + i, "0000000000000" + i));
        }
        try {
            contem(visualizar(abrir("Mapa de preços", RltMapaPrecos.class)), "FIRMA 1: ALFA MEDICAL LTDA", "FIRMA 8: X FIRMA 8", "ANA PRESIDENTE");
        } finally {
            sql("delete from OBTANIX_PROPONENTE" + outros, "delete from FORNECEDOR" + outros);
        }
    }

    @Test
    public void mapaDePrecosEmPlanilha() throws Exception {
        Window dlg = abrir("Mapa de preços (planilha)", RltMapaPrecosXLS.class);
        clicar(botao(dlg, "F7"));
        // No success message is expected from this export. Quantities appear as "100,00", and item
        // rows 7 and 8 carry formulas multiplying their C and E cells.
        contem(planilha(temp("mapa121"), temp("mapa121.xls"), dlg, false),
                "MAPA DE PREÇOS - CONCORRÊNCIA N.º 0121/2024", "LUVA DE PROCEDIMENTO", "100,00", "C7*E7", "KIT CURATIVO", "C8*E8");
    }

    @Test
    public void quesitosCovidEmPlanilha() throws Exception {
        Window dlg = abrir("Quesitos Covid", RltQuesitosCovid.class);
        final JTextField processo = campo(dlg, "txtProcesso");
        naTela(() -> {
            // Typing the number and firing the field's action loads the process; the exercise is
            // not typed.
            processo.setText("121");
            processo.postActionEvent();
        });
        clicar(botao(dlg, "Exportar"));
        // Values come from the seeded rows: RCMS 121 and its destination, the second firm's quote
        // of 2.9, the commission's CPF, and a final total of 2.5 × 100 = 250.
        contem(planilha(temp("quesitos"), temp("quesitos_0121_2024.xls"), dlg, false), "PROCESSO ADMINISTRATIVO N.º  0121/2024",
                "Termo de Requisição: 121", "Local Prestação/Alocação: UBS CENTRAL", "CNPJ: 44555666000199", "Vl. Unitario: 2.9",
                "Proponente: 11222333000181 - ALFA MEDICAL LTDA", "CPF Pregoeiro/Presidente: 11122233344",
                "Vencedor: 11222333000181", "Item: LUVA DE PROCEDIMENTO", "Valor Final Total: 250.0");
        dlg = abrir("Quesitos Covid", RltQuesitosCovid.class);
        final JTextField desconhecido = campo(dlg, "txtProcesso");
        naTela(() -> {
            desconhecido.setText("9876");
            desconhecido.postActionEvent();
        });
        clicar(botao(dlg, "Exportar"));
        // The message for an unknown number shows it with the current exercise appended.
        assertEquals("O processo 9876/" + EXERCICIO + " não foi encontrado!", mensagem());
    }

    @Test
    public void memorialDescritivoSemEComFornecedor() throws Exception {
        contem(visualizar(abrir("Memorial descritivo", RltMemorialDescritivo.class)), "0121/2024", "0120001 - LUVA DE PROCEDIMENTO",
                "0120002 - KIT CURATIVO", n(100, "#,##0.00"), "Prazo de pagamento: 30 DIAS   Validade da proposta: 60   Prazo de entrega: 10 DIAS");
        Window dlg = abrir("Memorial descritivo", RltMemorialDescritivo.class);
        final JComboBox fornecedores = campo(dlg, "txtFornecedores");
        // Index 1 of the combo is expected to be the second proponent, whose CNPJ is printed
        // masked along with its address.
        naTela(() -> fornecedores.setSelectedIndex(1));
        contem(visualizar(dlg), "Empresa: BETA SAUDE LTDA   CNPJ: 44.555.666/0001-99", "RUA DAS FLORES, 12 - CAMPINAS/SP",
                "0120002 - KIT CURATIVO");
    }

    @Test
    public void processosEAgendaDoPeriodo() throws Exception {
        // Both menu entries open the same dialog class. The one-day period matches the envelope
        // opening day, and the last two expected texts differ by mode.
        for (boolean agenda : new boolean[]{false, true}) {
            Window dlg = abrir(agenda ? "Agenda" : "Processos", RltObtanix.class);
            ((JTextField) campo(dlg, "txtDataDe")).setText("11/04/2024");
            ((JTextField) campo(dlg, "txtDataAte")).setText("11/04/2024");
            contem(visualizar(dlg), "De 11/04/2024 à 11/04/2024", "0121/2024", "MATERIAL HOSPITALAR DOZE",
                    agenda ? "10/04/2024 09:00:00" : "CARLA MEMBRO", agenda ? "13/03/2024" : "11/04/2024  10:00:00");
        }
    }

    @Test
    public void parecerJuridico() throws Exception {
        contem(visualizar(abrir("Parecer jurídico", RltParecerJuridico.class)), "Processo nº 0121/2024",
                "julgamento por item, cujo objeto é: MATERIAL HOSPITALAR DOZE");
    }

    @Test
    public void preJulgamento() throws Exception {
        // 250 is the winning total for item 12101 (2.5 × 100), and 35.5 is the other firm's unit
        // price for item 12102.
        contem(visualizar(abrir("Pré-julgamento", RltPreJulgamento.class)), "ALFA MEDICAL LTDA", "1 - LUVA DE PROCEDIMENTO",
                n(250, "#,##0.00"), "BETA SAUDE LTDA", "2 - KIT CURATIVO", n(35.5, "#,##0.0000"));
    }

    @Test
    public void processosLicitatorios() throws Exception {
        Window dlg = abrir("Processo", RltProcesso.class);
        // Both date limits, and then both process limits, get the same value, so the range holds
        // only the seeded process.
        for (String c : new String[]{"txtData1", "txtData2"}) {
            ((JTextField) campo(dlg, c)).setText("13/03/2024");
        }
        for (String c : new String[]{"txtProcessoInicial", "txtProcessoFinal"}) {
            ((JTextField) campo(dlg, c)).setText("0121/2024");
        }
        contem(visualizar(dlg), "0121/2024", "13/03/2024", "MATERIAL HOSPITALAR DOZE", "EM ANDAMENTO");
    }

    @Test
    public void processosCanceladosEEncerrados() throws Exception {
        String p = ", 2024, '" + ORGAO + "', ";
        // The merge adds modality 7 only if it is missing. Two more processes follow: a cancelled
        // one of modality 3, and a closed pregão whose one item both firms quote, at 2.5 and 3.7
        // for 10 units.
        sql("merge into OBTANIX_MODALIDADE m using RDB$DATABASE on m.ID_MODALIDADE = 7 when not matched then insert (ID_MODALIDADE, NOME) values (7, 'PREGAO')",
                "update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, SITUACAO, OBTANIX_CANCELADA, DT_ABERTURA,"
                + " VL_LICITADO) values ('01222024', 3" + p + "'0122/2024', 'MATERIAL CANCELADO DOZE', 'EM ANDAMENTO', 'S', '2024-03-13', 0)"
                + " matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, SITUACAO, OBTANIX_CANCELADA, DT_ABERTURA,"
                + " VL_LICITADO) values ('01232024', 7" + p + "'0123/2024', 'PREGAO ENCERRADO DOZE', 'ENCERRADA', 'N', '2024-03-13', 62)"
                + " matching (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO)",
                "update or insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, DESCRICAO, UNIDADE, QUANTIDADE)"
                + " values (12301, '01232024', 7" + p + "'LUVA PREGAO', 'UN', 10) matching (ID_PROCESSO_ITEM)",
                "delete from OBTANIX_COTACAO where ID_PROCESSO_ITEM = 12301",
                "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, QUANTIDADE)"
                + " values (12301, 1201, '01232024', 7" + p + "2.5, 10)",
                "insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, VL_UNITARIO, QUANTIDADE)"
                + " values (12301, 1202, '01232024', 7" + p + "3.7, 10)");
        try {
            // the cancelled entry is the last of the situations, however many the database holds
            Window dlg = abrir("Processo", RltProcesso.class);
            final JComboBox situacao = campo(dlg, "txtSituacao");
            naTela(() -> situacao.setSelectedIndex(situacao.getItemCount() - 1));
            ((JTextField) campo(dlg, "txtProcessoInicial")).setText("0122/2024");
            ((JTextField) campo(dlg, "txtProcessoFinal")).setText("0122/2024");
            contem(visualizar(dlg), "0122/2024", "MATERIAL CANCELADO DOZE", "CANCELADA");
            // closed pregão quoted by two firms: the value is the sum of both
            dlg = abrir("Processo", RltProcesso.class);
            clicar(campo(dlg, "chkRealizadas"));
            ((JTextField) campo(dlg, "txtProcessoInicial")).setText("0123/2024");
            ((JTextField) campo(dlg, "txtProcessoFinal")).setText("0123/2024");
            // 2.5 × 10 + 3.7 × 10 = 25 + 37 = 62.
            contem(visualizar(dlg), "0123/2024", "ALFA MEDICAL LTDA", "BETA SAUDE LTDA", n(62, "#,##0.00"));
            // contract order chosen while closed-only was ticked, then the box unticked
            dlg = abrir("Processo", RltProcesso.class);
            clicar(campo(dlg, "chkRealizadas"));
            clicar(campo(dlg, "rdDtContrato"));
            // Once the box is unticked, the open process 0121/2024 must still be listed under the
            // contract order.
            clicar(campo(dlg, "chkRealizadas"));
            ((JTextField) campo(dlg, "txtProcessoInicial")).setText("0121/2024");
            ((JTextField) campo(dlg, "txtProcessoFinal")).setText("0121/2024");
            contem(visualizar(dlg), "0121/2024", "MATERIAL HOSPITALAR DOZE");
        } finally {
            sql("delete from OBTANIX_COTACAO where ID_PROCESSO_ITEM = 12301", "delete from OBTANIX_PROCESSO_ITEM where ID_PROCESSO_ITEM = 12301",
                    "delete from OBTANIX_PROCESSO where ID_PROCESSO in ('01222024', '01232024')");
        }
    }

    @Test
    public void reciboDeFornecedorSemCidade() throws Exception {
        // Clearing the first firm's city checks that both recibo models still print its name; the
        // finally block puts the city back for the other tests.
        sql("update FORNECEDOR set CIDADE = null where ID_FORNECEDOR = 1201");
        try {
            for (boolean modelo2 : new boolean[]{false, true}) {
                Window dlg = abrir("Recibo", RltRecibo.class);
                final JComboBox fornecedores = campo(dlg, "txtFornecedores");
                naTela(() -> fornecedores.setSelectedIndex(0));
                ((AbstractButton) campo(dlg, "chkModelo2")).setSelected(modelo2);
                contem(visualizar(dlg), "ALFA MEDICAL LTDA");
            }
        } finally {
            sql("update FORNECEDOR set CIDADE = 'CAMPINAS' where ID_FORNECEDOR = 1201");
        }
    }

    @Test
    public void reciboDeEdital() throws Exception {
        Window dlg = abrir("Recibo", RltRecibo.class);
        final JComboBox fornecedores = campo(dlg, "txtFornecedores");
        naTela(() -> fornecedores.setSelectedIndex(0));
        // Index 0 is the first proponent, whose CNPJ is printed masked; the opening date and time
        // come from the process's envelope-opening fields.
        contem(visualizar(dlg), "Empresa: ALFA MEDICAL LTDA", "CNPJ: 11.222.333/0001-81", "processo 0121/2024",
                "cujo objeto é MATERIAL HOSPITALAR DOZE", "com abertura em 11/04/2024 às 10:00:00");
    }

    @Test
    public void semProcessoRecusam() throws Exception {
        // Each row holds the menu item, the dialog class and the expected message, where null
        // means the generic "Selecione um processo licitatório!".
        Object[][] dialogos = {{"Anexo de lotes", RltAnexoLote.class, "Processo atual não contém lotes!"},
            {"Estimativa", RltEstimativa.class, null}, {"Julgamento", RltJulgamento.class, null}, {"Mapa de preços", RltMapaPrecos.class, null},
            {"Memorial descritivo", RltMemorialDescritivo.class, null}, {"Parecer jurídico", RltParecerJuridico.class, null},
            {"Pré-julgamento", RltPreJulgamento.class, null}, {"Recibo", RltRecibo.class, null}};
        for (Object[] d : dialogos) {
            // Cleared on every pass, since a process in focus would make the dialog skip the
            // search.
            Global.processo = null;
            menu("Relatórios", (String) d[0]);
            final Window busca = janela(DlgBuscaProcesso.class);
            // Closing the search without a choice leaves the report dialog open with no process,
            // so F7 must refuse with a message.
            naTela(busca::dispose);
            final Window dlg = janela((Class) d[1]);
            clicar(botao(dlg, "F7"));
            assertEquals(d[0].toString(), d[2] != null ? d[2] : "Selecione um processo licitatório!", mensagem());
            naTela(dlg::dispose);
        }
    }
}
