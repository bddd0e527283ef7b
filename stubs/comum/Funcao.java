/* Replacement for the maker's library class comum.Funcao (not available): written from its callers. */
package comum;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyListModel;
import componente.Util;

import eddydata.modelo.janela.DlgLista;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Queries and rules shared by the screens: suppliers, purchase orders (OF, table COMPRA),
 * budget of the expense sheets (CONTABIL_FICHA_DESPESA) and commitments (CONTABIL_EMPENHO).
 */
public class Funcao {

    // ------------------------------------------------------------------ suppliers

    /**
     * Suppliers of the órgão whose name contains the text (porCpfCnpj: whose CPF/CNPJ is the text's digits).
     * One found is returned at once; several are offered in a list titled titulo. Returns
     * {ID_FORNECEDOR, NOME, CPF_CNPJ, FONE_DDD, FONE, TIPO_FORNECEDOR, FEBRABAN, BANCO_AGENCIA, BANCO_CONTA,
     * REPRESENTANTE, E_MAIL}, or null when none is found or chosen.
     */
    public static String[] buscarFornecedor(Connection c, String id_orgao, String texto, String titulo, boolean porCpfCnpj) {
        texto = Util.extrairStr(texto).trim();
        String sql = "SELECT ID_FORNECEDOR, NOME, CPF_CNPJ, FONE_DDD, FONE, TIPO_FORNECEDOR, FEBRABAN, BANCO_AGENCIA, "
                + "BANCO_CONTA, REPRESENTANTE, E_MAIL FROM FORNECEDOR WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                + (porCpfCnpj ? " AND CPF_CNPJ = " + Util.quotarStr(texto.replaceAll("\\D", ""))
                        : " AND UPPER(NOME) LIKE " + Util.quotarStr("%" + texto.toUpperCase() + "%"))
                + " ORDER BY NOME";
        Vector linhas = linhas(c, sql);
        int i = escolher(linhas, 1, titulo);
        if (i < 0) {
            return null;
        }
        Object[] lin = (Object[]) linhas.get(i);
        String[] saida = new String[lin.length];
        for (int j = 0; j < lin.length; j++) {
            saida[j] = lin[j] == null ? null : lin[j].toString().trim();
        }
        return saida;
    }

    public static String[] buscarFornecedor(Connection c, String id_orgao, String texto, String titulo) {
        return buscarFornecedor(c, id_orgao, texto, titulo, false);
    }

    public static String[] buscarFornecedor(Acesso acesso, String id_orgao, String texto, String titulo, boolean porCpfCnpj) {
        return buscarFornecedor(acesso.getConexao(), id_orgao, texto, titulo, porCpfCnpj);
    }

    /** Name of the supplier, or null when the órgão has no such supplier. */
    public static String buscarNomeFornecedor(Connection c, String id_orgao, int id_fornecedor) {
        Object nome = valor(c, "SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = " + id_fornecedor
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao));
        return nome == null ? null : nome.toString().trim();
    }

    public static String buscarNomeFornecedor(Acesso acesso, String id_orgao, int id_fornecedor) {
        return buscarNomeFornecedor(acesso.getConexao(), id_orgao, id_fornecedor);
    }

    /** True for a small-business supplier: TIPO_FORNECEDOR 'EPP' (pequeno porte) or 'MIC' (micro empresa). */
    public static boolean defineTipoFornecedor(Connection c, int id_fornecedor, String id_orgao) {
        Object tipo = valor(c, "SELECT TIPO_FORNECEDOR FROM FORNECEDOR WHERE ID_FORNECEDOR = " + id_fornecedor
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao));
        String t = Util.extrairStr(tipo).trim();
        return t.equals("EPP") || t.equals("MIC");
    }

    /** The supplier may receive purchase orders: FORNECEDOR.AUTORIZADO = 'S'. */
    public static boolean isFornecedorAutorizado(Acesso acesso, int id_fornecedor, String id_orgao) {
        return "S".equals(Util.extrairStr(valor(acesso.getConexao(), "SELECT AUTORIZADO FROM FORNECEDOR WHERE ID_FORNECEDOR = "
                + id_fornecedor + " AND ID_ORGAO = " + Util.quotarStr(id_orgao))).trim());
    }

    /** Authorises the supplier (the user has confirmed it): AUTORIZADO = 'S'. */
    public static void alterarCadastroFornecedor(Acesso acesso, int id_fornecedor, String id_orgao, byte mes, String login) {
        acesso.executarUpdate(acesso.getConexao(), "UPDATE FORNECEDOR SET AUTORIZADO = 'S' WHERE ID_FORNECEDOR = "
                + id_fornecedor + " AND ID_ORGAO = " + Util.quotarStr(id_orgao));
    }

    /**
     * The supplier's quotation of the item was disqualified (OBTANIX_COTACAO.CLASSIFICACAO = 10000);
     * id_processo as its callers hold it, an SQL literal (quoted).
     */
    public static boolean verificaItemDesclassificado(Connection c, String id_processo, int id_modalidade, String id_orgao,
            int id_exercicio, int id_processo_item, int id_fornecedor) {
        Object n = valor(c, "SELECT COUNT(*) FROM OBTANIX_COTACAO WHERE ID_PROCESSO = " + id_processo
                + " AND ID_MODALIDADE = " + id_modalidade + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_PROCESSO_ITEM = " + id_processo_item
                + " AND ID_FORNECEDOR = " + id_fornecedor + " AND CLASSIFICACAO = 10000");
        return Util.extrairInteiro(n) > 0;
    }

    // ------------------------------------------------------------------ purchase orders

    /** Date (dd/mm/yyyy) of the latest purchase order of the exercise, or null when there is none. */
    public static String getUltimaDataCompra(Connection c, String id_orgao, int id_exercicio) {
        Object data = valor(c, "SELECT MAX(DATA) FROM COMPRA WHERE ID_COMPRA > 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND ID_EXERCICIO = " + id_exercicio);
        return data == null ? null : Util.parseSqlToBrDate(data);
    }

    /** Every modality but dispensa and inexigibilidade needs the licitação (process) on the purchase order. */
    public static boolean modalidadeExigeObtanix(Connection c, int id_modalidade) {
        String nome = nomeModalidade(c, id_modalidade);
        return !nome.contains("DISPENSA") && !nome.contains("INEXIG");
    }

    /** A contract is required for concorrência and tomada de preços (Lei 8.666, art. 62). */
    public static boolean modalidadeExigeContrato(Connection c, int id_modalidade) {
        String nome = nomeModalidade(c, id_modalidade);
        return nome.contains("CONCORR") || nome.contains("TOMADA");
    }

    private static String nomeModalidade(Connection c, int id_modalidade) {
        return Util.extrairStr(valor(c, "SELECT NOME FROM OBTANIX_MODALIDADE WHERE ID_MODALIDADE = " + id_modalidade)).toUpperCase();
    }

    /** The convênio has the application (source of funds) of the expense sheet. */
    public static boolean isConvenioDaFicha(Connection c, String id_convenio, String id_orgao, int id_exercicio, int id_ficha) {
        Object n = valor(c, "SELECT COUNT(*) FROM CONTABIL_CONVENIO CV INNER JOIN CONTABIL_FICHA_DESPESA F"
                + " ON F.ID_APLICACAO = CV.ID_APLICACAO AND F.ID_ORGAO = CV.ID_ORGAO"
                + " WHERE CV.ID_CONVENIO = " + Util.quotarStr(id_convenio) + " AND CV.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND F.ID_FICHA = " + id_ficha + " AND F.ID_EXERCICIO = " + id_exercicio);
        return Util.extrairInteiro(n) > 0;
    }

    // ------------------------------------------------------------------ budget of an expense sheet

    /** {budget of the sheet, value of its purchase orders dated up to data} (data: an SQL date literal, quoted). */
    public static double[] getOrcadaDespesaCompra(Connection c, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return new double[]{orcada(c, id_orgao, id_exercicio, id_ficha),
            comprado(c, id_orgao, id_exercicio, id_ficha, "C.DATA <= " + data)};
    }

    /** {forecast up to the month (budget in twelfths), value of the purchase orders up to the month}. */
    public static double[] getPrevisaoDespesaCompra(Connection c, String id_orgao, int id_exercicio, int id_ficha, byte mes) {
        return new double[]{orcada(c, id_orgao, id_exercicio, id_ficha) * mes / 12,
            comprado(c, id_orgao, id_exercicio, id_ficha, "EXTRACT(MONTH FROM C.DATA) <= " + mes)};
    }

    /** {quota, value of the purchase orders in it}: the month's twelfth of the budget, or (anual) the whole budget. */
    public static double[] getCotaCompra(Connection c, String id_orgao, int id_exercicio, int id_ficha, byte mes, boolean anual) {
        double orcada = orcada(c, id_orgao, id_exercicio, id_ficha);
        if (anual) {
            return new double[]{orcada, comprado(c, id_orgao, id_exercicio, id_ficha, "1 = 1")};
        }
        return new double[]{orcada / 12, comprado(c, id_orgao, id_exercicio, id_ficha, "EXTRACT(MONTH FROM C.DATA) = " + mes)};
    }

    private static double orcada(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        return Util.extrairDouble(valor(c, "SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + id_ficha
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio));
    }

    /** Value of the items of the sheet's purchase orders (not excluded) meeting the condition. */
    private static double comprado(Connection c, String id_orgao, int id_exercicio, int id_ficha, String condicao) {
        return Util.extrairDouble(valor(c, "SELECT COALESCE(SUM(I.VALOR), 0) FROM COMPRA C INNER JOIN COMPRA_ITEM I"
                + " ON I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO AND I.ID_ORGAO = C.ID_ORGAO"
                + " WHERE C.ID_FICHA = " + id_ficha + " AND C.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND C.ID_EXERCICIO = " + id_exercicio + " AND C.ID_COMPRA > 0 AND COALESCE(C.EXCLUIDA, 'N') = 'N'"
                + " AND " + condicao));
    }

    // ------------------------------------------------------------------ commitments

    /** Value of the commitment (CONTABIL_EMPENHO.ID_REGEMPENHO) plus its annulments ('EOA', stored negative). */
    public static double getSaldoEmpenhado(Acesso acesso, int id_regempenho) {
        return Util.extrairDouble(valor(acesso.getConexao(), "SELECT E.VALOR + COALESCE((SELECT SUM(A.VALOR)"
                + " FROM CONTABIL_EMPENHO A WHERE A.ID_EMPENHO = E.ID_EMPENHO AND A.ID_ORGAO = E.ID_ORGAO"
                + " AND A.ID_EXERCICIO = E.ID_EXERCICIO AND A.NUMERO = E.NUMERO AND A.TIPO_DESPESA = 'EOA'), 0)"
                + " FROM CONTABIL_EMPENHO E WHERE E.ID_REGEMPENHO = " + id_regempenho));
    }

    /** Selects in the combo of detail accounts (CampoValor: text, ID_REGPLANO) of the sub-element the first one. */
    public static void sugerirAplicacao(String id_subelemento, JComboBox combo) {
        combo.setSelectedIndex(combo.getItemCount() > 0 ? 0 : -1);
    }

    /** Selects the account of the exercise's last sub-commitment on the same sub-element, else the first one. */
    public static void sugerirAplicacao(Connection c, String id_subelemento, JComboBox combo, int id_exercicio) {
        sugerirAplicacao(id_subelemento, combo);
        String id = Util.extrairStr(valor(c, "SELECT FIRST 1 E.ID_APLICACAO FROM CONTABIL_EMPENHO E"
                + " INNER JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + " WHERE SE.ID_DESPESA = " + Util.quotarStr(id_subelemento) + " AND E.ID_EXERCICIO = " + id_exercicio
                + " AND E.TIPO_DESPESA = 'SEO' AND E.ID_APLICACAO IS NOT NULL ORDER BY E.ID_REGEMPENHO DESC"));
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (id.equals(((CampoValor) combo.getItemAt(i)).getId())) {
                combo.setSelectedIndex(i);
            }
        }
    }

    // ------------------------------------------------------------------ helpers of the comum package

    /** Rows of the query as Object[]. */
    static Vector linhas(Connection c, String sql) {
        Vector matriz = new Vector();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] lin = new Object[n];
                for (int i = 0; i < n; i++) {
                    lin[i] = rs.getObject(i + 1);
                }
                matriz.add(lin);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + "\n" + sql, e);
        }
        return matriz;
    }

    private static Object valor(Connection c, String sql) {
        Vector matriz = linhas(c, sql);
        return matriz.isEmpty() ? null : ((Object[]) matriz.get(0))[0];
    }

    /** Index of the row to take: the only one, the one the user picks in a list of the column's values, or -1. */
    static int escolher(Vector linhas, int coluna, String titulo) {
        if (linhas.size() <= 1) {
            return linhas.size() - 1;
        }
        final int[] escolha = {-1};
        new DlgLista(null, true, modelo(linhas, coluna), new DlgLista.Callback() {
            public void acao(int indice) {
                escolha[0] = indice;
            }
        }, titulo).setVisible(true);
        return escolha[0];
    }

    static EddyListModel modelo(Vector linhas, int coluna) {
        EddyListModel modelo = new EddyListModel();
        for (Object lin : linhas) {
            modelo.addElement(Util.extrairStr(((Object[]) lin)[coluna]).trim());
        }
        return modelo;
    }
}
