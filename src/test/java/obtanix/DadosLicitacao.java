package obtanix;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

/**
 * Data of the tests of quotations, estimates, price maps and judgment: a process of modality 1 (written by the other
 * programs of the suite) with its memorial and proponents as the screens write them, and helpers to drive the screens.
 * Processes 97NN2024, items 97NN01.., suppliers 9701x.
 */
final class DadosLicitacao {

    /**
     * Suppliers 9701x, upserted by processo for every process of these tests.
     */
    static final int ALFA = 97011, BETA = 97012, GAMA = 97013;

    private DadosLicitacao() {
    }

    /**
     * A new process (its former rows removed) with one item per {quantity, reference price} and the proponents given,
     * put in focus as the main window does; tipoJulgamento 1 judges the whole process (global), 0 item by item.
     */
    static void processo(String id, int tipoJulgamento, double[][] itens, int... proponentes) throws Exception {
        // Every table of the process is keyed by ID_PROCESSO, so one clause clears it.
        String chave = " where ID_PROCESSO = '" + id + "'";
        // Dependent rows are deleted before the items and the process they point to, so a rerun
        // with the same id starts empty. Suppliers are upserted by (ID_FORNECEDOR, ID_ORGAO) and
        // are never duplicated. The process number comes from the id, e.g. "97012024" gives
        // "9701/2024".
        TesteBase.sql("delete from OBTANIX_ESTIMATIVA where ID_PROCESSO_ITEM in (select ID_PROCESSO_ITEM from OBTANIX_PROCESSO_ITEM" + chave + ")",
                "delete from OBTANIX_COTACAO" + chave, "delete from OBTANIX_COTACAO_AUDESP" + chave, "delete from OBTANIX_COTACAO_FRACASSADO" + chave,
                "delete from OBTANIX_JULGAMENTO_MOTIVO" + chave, "delete from OBTANIX_PROPONENTE" + chave,
                "delete from OBTANIX_PROCESSO_ITEM" + chave, "delete from OBTANIX_PROCESSO" + chave,
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, TIPO_FORNECEDOR) values (" + ALFA + ", '" + TesteBase.ORGAO
                + "', 'ALFA COMERCIO LTDA', 'OUT') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, TIPO_FORNECEDOR) values (" + BETA + ", '" + TesteBase.ORGAO
                + "', 'BETA DISTRIBUIDORA LTDA', 'EPP') matching (ID_FORNECEDOR, ID_ORGAO)",
                "update or insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, TIPO_FORNECEDOR) values (" + GAMA + ", '" + TesteBase.ORGAO
                + "', 'GAMA SUPRIMENTOS LTDA', 'OUT') matching (ID_FORNECEDOR, ID_ORGAO)",
                "insert into OBTANIX_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, TIPO_JULGAMENTO) values ('"
                + id + "', 1, " + TesteBase.EXERCICIO + ", '" + TesteBase.ORGAO + "', '" + id.substring(0, 4) + "/2024', 'OBJETO " + id
                + "', " + tipoJulgamento + ")");
        for (int i = 0; i < itens.length; i++) {
            // The material id is "97" + id[2..4] + "00" + n, e.g. "9701001" for the first item of
            // "97012024". n is not padded, so a tenth item gets an extra digit.
            TesteBase.sql("insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL,"
                    + " DESCRICAO, UNIDADE, QUANTIDADE, REFERENCIA, ORDEM, CRITERIO, FASE) values (" + item(id, i + 1) + ", '" + id + "', 1, "
                    + TesteBase.EXERCICIO + ", '" + TesteBase.ORGAO + "', '97" + id.substring(2, 4) + "00" + (i + 1) + "', 'ITEM " + (i + 1)
                    + " DO " + id + "', 'UN', " + itens[i][0] + ", " + itens[i][1] + ", " + (i + 1) + ", 1, 0)");
        }
        for (int i = 0; i < proponentes.length; i++) {
            TesteBase.sql("insert into OBTANIX_PROPONENTE (ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO, EPP_ME, FASE, ORDEM)"
                    + " values (" + proponentes[i] + ", '" + TesteBase.ORGAO + "', " + TesteBase.EXERCICIO + ", 1, '" + id + "', "
                    + (proponentes[i] == BETA ? 1 : 0) + ", 0, " + (i + 1) + ")");
        }
        DlgBuscaProcesso.Processo p = new DlgBuscaProcesso.Processo();
        p.setId_processo(id);
        p.setId_modalidade(1);
        p.setId_exercicio(TesteBase.EXERCICIO);
        p.setProcesso(id.substring(0, 4) + "/2024");
        // Puts the process in focus the way the main window does; the screens read it from here.
        Global.processo = p;
    }

    /** ID_PROCESSO_ITEM of the n-th item of the process. */
    static int item(String id, int n) {
        // The first four digits of the id times 100 plus n, e.g. "97012024" and 2 give 970102.
        // Above 99, n runs into the ids of the next process.
        return Integer.parseInt(id.substring(0, 4)) * 100 + n;
    }

    /** A supplier's price (VL_UNITARIO) of the n-th item, as the price map writes it. */
    static void cotacao(String id, int n, int fornecedor, double valor) throws Exception {
        // Process, exercise, órgão and quantity are copied from the item row. When the item does
        // not exist, nothing is inserted.
        TesteBase.sql("insert into OBTANIX_COTACAO (ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO,"
                + " VL_UNITARIO, QUANTIDADE, FASE) select ID_PROCESSO_ITEM, " + fornecedor + ", ID_PROCESSO, 1, ID_EXERCICIO, ID_ORGAO, " + valor
                + ", QUANTIDADE, 0 from OBTANIX_PROCESSO_ITEM where ID_PROCESSO_ITEM = " + item(id, n));
    }

    /** The rows of the query, one a line, columns joined by ';'. */
    static String linhas(String sql) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (ResultSet rs = TesteBase.acesso().getConexao().createStatement().executeQuery(sql)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Null is written as an empty string and values are trimmed, so fixed-width
                    // character columns compare without their padding.
                    sb.append(i > 1 ? ";" : "").append(rs.getString(i) == null ? "" : rs.getString(i).trim());
                }
                sb.append('\n');
            }
        }
        // Ends the transaction the query ran in.
        TesteBase.acesso().getConexao().commit();
        return sb.toString();
    }

    /** A mouse click on a component (a link label, a table) on the event thread. */
    static void clique(final Component c) throws Exception {
        // The click lands at (1,1) with a count of 1, so the tests set the row selection before
        // calling this.
        TesteBase.naTela(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }
}
