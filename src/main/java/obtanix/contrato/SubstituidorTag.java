/*
 * Supplies the text that replaces each tag name in a contract template, for one chosen contract,
 * reading the contract's fields from CONTABIL_CONTRATO on the given connection. substituir matches
 * the tag against known names and, for most of them, reads one column through
 * getCampoObtanix_processo. It then formats the value as a Brazilian date or number, as a fixed
 * label, or as a description looked up in another table. A null tag, an unknown tag or a null
 * field gives an empty string. SQL errors are rethrown as RuntimeException.
 */
package obtanix.contrato;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import obtanix.DlgBuscaContrato;
import obtanix.Global;

public class SubstituidorTag extends GerarContratoParser.Substituidor {

    /**
     * The contract whose id and modality feed every query.
     */
    private DlgBuscaContrato.Contrato contrato;
    private Connection transacao;

    public SubstituidorTag(Connection transacao, DlgBuscaContrato.Contrato contrato) {
        this.contrato = contrato;
        this.transacao = transacao;
    }

    /**
     * Reads one column of the current contract, restricted to the current body. campo is pasted
     * into the select list, so it must be a column expression using the CC alias. Returns null
     * both when no row matches and when the column is null, and prints the SQL to standard output.
     */
    private Object getCampoObtanix_processo(String campo) throws SQLException {
        String sql = "select " + campo + " from CONTABIL_CONTRATO CC"
                + "\nwhere CC.ID_CONTRATO = " + contrato.getId_contrato() + " and CC.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);

        System.out.println(sql);

        ResultSet rs = transacao.createStatement().executeQuery(sql);
        Object saida;
        if (rs.next()) {
            saida = (rs.getObject(1));
        } else {
            saida = null;
        }
        rs.getStatement().close();
        return saida;
    }

    /**
     * Maps a contracting-type code to its label. Codes are compared as exact strings, so "01", "
     * 1" and any code not listed all give an empty string.
     */
    private String retornaContratacao(String codigo) {

        if (codigo.equals("1")) {
            return "FORNECIMENTO DE MATERIAL";
        } else if (codigo.equals("2")) {
            return "FORNECIMENTO DE SERVIÇOS";
        } else if (codigo.equals("95")) {
            return "FORNECIMENTO DE SERVIÇOS TERCEIRIZADOS";
        } else if (codigo.equals("3")) {
            return "OBRAS";
        } else if (codigo.equals("4")) {
            return "LOCAÇÃO";
        } else if (codigo.equals("5")) {
            return "SERVIÇOS DE UTILIDADE PÚBLICA";
        } else if (codigo.equals("6")) {
            return "CONTRATO DE GESTÃO";
        } else if (codigo.equals("7")) {
            return "TERMO DE PARCERIA";
        } else if (codigo.equals("8")) {
            return "PARCERIA PÚBLICO PRIVADA";
        } else if (codigo.equals("9")) {
            return "OPERAÇÕES DE CRÉDITO";
        } else if (codigo.equals("10")) {
            return "CONSÓRCIOS";
        } else if (codigo.equals("11")) {
            return "PERMISSÃO/CONCESSÃO";
        } else if (codigo.equals("99")) {
            return "OUTROS";
        } else if (codigo.equals("98")) {
            return "OUTROS - EMPRÉSTIMOS";
        } else if (codigo.equals("97")) {
            return "OUTROS - PARCELAMENTOS";
        } else if (codigo.equals("96")) {
            return "OUTROS - SEGUROS";
        }
        return "";
    }

    @Override
    public String substituir(String tag) {

        if (tag != null) {

            try {

                // The value is cast to String, so this tag expects a character column.
                if (tag.equals("codprocesso")) {
                    Object saida = getCampoObtanix_processo("CC.ID_PROCESSO");
                    return saida != null ? (String) saida : "";
                } else if (tag.equals("codmodalidade")) {
                    // Taken directly from the contract object, without a query.
                    return String.valueOf(contrato.getId_modalidade());
                } else if (tag.equals("modalidade")) {

                    // If no modality row matches, the result is an empty string.
                    String sql = "select NOME from OBTANIX_MODALIDADE where ID_MODALIDADE = " + contrato.getId_modalidade();

                    ResultSet rs = transacao.createStatement().executeQuery(sql);

                    String saida;
                    if (rs.next()) {
                        saida = rs.getString(1);
                    } else {
                        saida = "";
                    }
                    rs.getStatement().close();
                    return saida;

                } else if (tag.equals("objeto")) {
                    Object saida = getCampoObtanix_processo("CC.OBJETO");
                    return saida != null ? (String) saida : "";
                } else if (tag.equals("codlicitacao")) {
                    // Reads the same column as codprocesso, but formats it with Util.mascarar and
                    // the "####/####" mask.
                    Object saida = getCampoObtanix_processo("CC.ID_PROCESSO");
                    if (saida != null) {
                        saida = Util.mascarar("####/####", saida.toString());
                    }
                    return saida != null ? (String) saida : "";

                } else if (tag.equals("dtassinatura")) {
                    // dtassinatura is read from the contract's start date column, DT_INICIO.
                    Object saida = getCampoObtanix_processo("CC.DT_INICIO");
                    return saida != null ? Util.parseSqlToBrDate(saida) : "";
                } else if (tag.equals("dttermino")) {
                    Object saida = getCampoObtanix_processo("CC.DT_TERMINO");
                    return saida != null ? Util.parseSqlToBrDate(saida) : "";
                } else if (tag.equals("tipo")) {

                    // Codes 0, 1 and 2 map to fixed labels. Any other code, like a null value,
                    // gives an empty string.
                    Object saida = getCampoObtanix_processo("CC.TIPO");

                    if (saida != null) {
                        if (saida.toString().equals("0")) {
                            return "Concessão";
                        } else if (saida.toString().equals("1")) {
                            return "Permissão";
                        } else if (saida.toString().equals("2")) {
                            return "Outros";
                        }
                        return "";
                    }
                    return "";

                } else if (tag.equals("contratacao")) {

                    Object saida = getCampoObtanix_processo("CC.ID_CONTRATACAO");
                    if (saida != null) {
                        return retornaContratacao(saida.toString());
                    }
                    return "";

                } else if (tag.equals("tipocredor")) {

                    Object saida = getCampoObtanix_processo("CC.ID_IDENTIFICA");
                    // Code 1 gives FORNECEDOR, any other non-null code gives CREDOR (for example,
                    // 2 gives CREDOR), and null gives an empty string.
                    return saida != null ? (saida.toString().equals("1") ? "FORNECEDOR" : "CREDOR") : "";

                } else if (tag.equals("valor")) {
                    Object saida = getCampoObtanix_processo("CC.VALOR");
                    return saida != null ? Util.parseSqlToBrFloat(saida) : "";

                } else if (tag.equals("valorcaucao")) {
                    Object saida = getCampoObtanix_processo("CC.VALOR_CALCAO");
                    return saida != null ? Util.parseSqlToBrFloat(saida) : "";

                } else if (tag.equals("prazo")) {
                    // prazo and fornecedor take an id from the contract and then look up its text
                    // in a second table, filtered by the same body. If no row matches there,
                    // getString fails with an SQLException, which is rethrown below as a
                    // RuntimeException.
                    Object saida = getCampoObtanix_processo("CC.ID_PRAZO");
                    if (saida != null) {

                        String sql = "SELECT ID_PRAZO, DESCRICAO FROM CONTABIL_CONTRATO_PRAZO "
                                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                + " AND ID_PRAZO = " + saida.toString();

                        ResultSet rs = transacao.createStatement().executeQuery(sql);
                        rs.next();

                        return rs.getString("DESCRICAO");
                    } else {
                        return "";
                    }
                } else if (tag.equals("fornecedor")) {

                    Object saida = getCampoObtanix_processo("CC.ID_FORNECEDOR");

                    if (saida != null) {

                        String sql = "SELECT ID_FORNECEDOR, NOME FROM FORNECEDOR WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                + " AND ID_FORNECEDOR = " + saida.toString();

                        ResultSet rs = transacao.createStatement().executeQuery(sql);
                        rs.next();

                        return rs.getString("NOME");

                    } else {
                        return "";
                    }

                } else if (tag.equals("dtinicialcronograma")) {
                    // The schedule and deposit date tags each read their own column and use the
                    // same null-to-empty date handling.
                    Object saida = getCampoObtanix_processo("CC.DT_INICIO_CRONOGRAMA");
                    return saida != null ? Util.parseSqlToBrDate(saida) : "";
                } else if (tag.equals("dtfinalcronograma")) {
                    Object saida = getCampoObtanix_processo("CC.DT_FINAL_CRONOGRAMA");
                    return saida != null ? Util.parseSqlToBrDate(saida) : "";
                } else if (tag.equals("dtinicialcaucao")) {
                    Object saida = getCampoObtanix_processo("CC.DT_INICIAL_CAUCAO");
                    return saida != null ? Util.parseSqlToBrDate(saida) : "";
                } else if (tag.equals("dtfinalcaucao")) {
                    Object saida = getCampoObtanix_processo("CC.DT_FINAL_CAUCAO");
                    return saida != null ? Util.parseSqlToBrDate(saida) : "";
                } else {
                    // Unrecognised tags are replaced by an empty string.
                    return "";
                }

            } catch (SQLException ex) {
                // substituir declares no checked exceptions, so SQL failures are wrapped in an
                // unchecked exception and reach the code that runs the parser.
                throw new RuntimeException(ex);
            }
        } else {
            return "";
        }
    }
}
