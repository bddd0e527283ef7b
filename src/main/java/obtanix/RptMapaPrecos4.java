/*
 * Builds a supplier price-comparison report with up to seven supplier columns. getRelatorio runs
 * the caller's item query and, for each item row, queries obtanix_cotacao once for every entry of
 * id_fornecedores. It stores the unit price, the unit price times quantity and the marca value in
 * the numbered Tabela fields that match the supplier's array position. parametrosRelatorio fills
 * the header from the CONTABIL_ORGAO row for Global.Orgao.id, from param_vet and from the data
 * string, and builds a TabelaProponentes list naming each firm. Both methods read through the
 * connection obtained from the same Acesso.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptMapaPrecos4 extends ModeloAbstratoRelatorio {

    /**
     * Connection taken from acesso once, at construction. It runs the per-supplier quotation
     * lookups and the orgao header query.
     */
    private java.sql.Connection transacao;
    private String sql = "";
    /**
     * Expected as day/month/year separated by slashes. formataData splits it on "/" and parses
     * index 1 as the month, so text with fewer than two slashes ends in
     * ArrayIndexOutOfBoundsException and a non-numeric month in NumberFormatException.
     */
    private String data = "";
    /**
     * Positions 0, 1 and 2 hold processo, modalidade and id_processo. From position 3 on, entry
     * k+3 is the firm name for id_fornecedores[k].
     */
    private String[] param_vet;
    /**
     * Supplier ids in column order. Index 0 fills pf1, pf11 and m1, and index 6 fills pf7, pf77
     * and m7. Any index past 6 is still queried, but no switch case matches it, so nothing is
     * stored.
     */
    private Integer[] id_fornecedores;
    private Acesso acesso;

    /**
     * The array references are kept as given, not copied, so changes the caller makes to param_vet
     * or id_fornecedores before the report runs show up in it.
     */
    public RptMapaPrecos4(Acesso acesso, String sql, String[] param_vet, Integer[] id_fornecedores, String data) {
        super(1, "/rpt/mapa_precos5.jasper");
        this.acesso = acesso;
        transacao = acesso.getConexao();
        this.sql = sql;
        this.data = data;
        this.param_vet = param_vet;
        this.id_fornecedores = id_fornecedores;
    }

    /**
     * Returns one Tabela per row of sql, in query order. The total row count goes to the
     * superclass before the loop, and progress advances once per row added. SQLException is
     * rethrown unchecked.
     */
    private List getRelatorio() {
        try {
            List lista = new ArrayList();

            EddyDataSource.Query qry = acesso.newQuery(sql);
            int i = 1;
            System.out.println(sql);
            super.setQuantidadeRegistro(qry.getRowCount());
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(qry.getString(2));
                Double quantidade = qry.getDouble(3);
                tab.setId_item(qry.getInt(5));
                // Query prefix that ends right after "id_fornecedor = ", so each supplier id can
                // be appended in the loop below. It filters by the processo item id from column 4
                // and the current orgao.
                String sql_cotacao = " select c.vl_unitario, c.marca, c.vencedor \n"
                        + "from obtanix_cotacao C "
                        + "  where C.id_processo_item = " + qry.getInt(4)
                        + " and C.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                        + " and C.id_fornecedor = ";

                // A POSIÇÃO DO FORNECEDOR NO VETOR DEFINE A COLUNA DO MAPA
                for (int aux = 0; aux < id_fornecedores.length; aux++) {
                    String sql2 = sql_cotacao + id_fornecedores[aux];
                    // A new Statement is created for every item and supplier pair. For example, 20
                    // item rows with 7 suppliers run 140 quotation queries.
                    ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
                    // A failure in one supplier lookup is printed and swallowed. The item is still
                    // added, with that supplier's column left null.
                    try {
                        // Only the first matching quotation row is read. A supplier with no row
                        // leaves that column's three fields null.
                        if (qry2.next()) {


                            // The array position picks the column: aux 0 writes pf1, pf11 and m1,
                            // aux 1 writes pf2, pf22 and m2, and so on up to aux 6. A vencedor of
                            // 0 puts the prices inside JasperReports styled-text bold markup.
                            switch (aux) {
                                case 0:
                                    // getInt returns 0 for an SQL NULL, so a quotation with no
                                    // vencedor value is also treated as 0 and shown bold.
                                    if (qry2.getInt(3) == 0) {
                                        // pf1 holds the formatted unit price and pf11 the
                                        // formatted unit price times quantity. For example, unit
                                        // 2.5 and quantity 4 give the formatted forms of 2.5 and
                                        // 10.0.
                                        tab.setPf1("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf11("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    } else {
                                        tab.setPf1("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf11("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    }
                                    // m1 receives the marca column of the quotation.
                                    tab.setM1(qry2.getString(2));
                                    break;

                                case 1:

                                    System.out.println(id_fornecedores[aux]);
                                    if (qry2.getInt(3) == 0) {
                                        tab.setPf2("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf22("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    } else {
                                        tab.setPf2("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf22("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    }
                                    tab.setM2(qry2.getString(2));
                                    break;

                                case 2:
                                    if (qry2.getInt(3) == 0) {
                                        tab.setPf3("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf33("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    } else {
                                        tab.setPf3("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf33("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");

                                    }
                                    tab.setM3(qry2.getString(2));

                                    break;
                                case 3:
                                    if (qry2.getInt(3) == 0) {
                                        tab.setPf4("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf44("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    } else {
                                        tab.setPf4(Util.parseSqlToBrFloat(qry2.getDouble(1)));
                                        tab.setPf44(Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade));
                                    }
                                    tab.setM4(qry2.getString(2));
                                    break;
                                case 4:
                                    if (qry2.getInt(3) == 0) {
                                        tab.setPf5("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf55("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    } else {
                                        tab.setPf5("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf55("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    }
                                    tab.setM5(qry2.getString(2));
                                    break;
                                case 5:
                                    if (qry2.getInt(3) == 0) {
                                        tab.setPf6("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf66("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    } else {
                                        tab.setPf6("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf66("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");

                                    }
                                    tab.setM6(qry2.getString(2));
                                    break;
                                // Last column. A supplier at index 7 or later reaches no case, so
                                // its quotation is read but never stored.
                                case 6:
                                    if (qry2.getInt(3) == 0) {
                                        tab.setPf7("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf77("<style isBold=\"true\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");
                                    } else {
                                        tab.setPf7("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1)) + "</style>");
                                        tab.setPf77("<style isBold=\"false\">" + Util.parseSqlToBrFloat(qry2.getDouble(1) * quantidade) + "</style>");

                                    }

                                    tab.setM7(qry2.getString(2));
                                    break;
                            }
                        }
                        qry2.getStatement().close();
                        qry2.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }




                // Every item is added, even when no supplier had a quotation, giving a row with
                // only descricao and id_item set.
                lista.add(tab);
                super.incrementarProgresso();
            }
            // An empty item query still yields one blank Tabela, so the report gets a single empty
            // row instead of no data.
            if (lista.isEmpty()) {
                lista.add(new Tabela());
            }

            return lista;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Puts the orgao's name, estado and image into parametros, with a fixed setor text, the
     * city-and-date line and the first three param_vet entries. It then builds the proponent list
     * and firmaN parameters from param_vet. SQLException is rethrown unchecked.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            List lista2 = new ArrayList();
            String estado = null, orgao = null, cidade = null;
            ImageIcon brasao = new ImageIcon();
            String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql_orgao);
            // With no matching orgao row, the reads below throw SQLException, which surfaces as
            // RuntimeException.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // A null BRASAO leaves the ImageIcon without an image, so the logo parameter is null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("data", formataData(cidade));
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);

            // Stops at the array end or at the first null id, so ids after a null get no proponent
            // row and no firma parameter. param_vet needs at least 3 plus the number of ids read;
            // for example, 4 suppliers need 7 entries. Otherwise ArrayIndexOutOfBoundsException
            // escapes, because only SQLException is caught.
            for (int aux = 0; aux < id_fornecedores.length && id_fornecedores[aux] != null; aux++) {
                TabelaProponentes tab2 = new TabelaProponentes();
                // Label numbering starts at 1, so the supplier at index 0 is FIRMA 1 and its name
                // is read from param_vet[3].
                tab2.setN_firma("FIRMA " + (aux + 1));
                tab2.setNome_firma(param_vet[(aux + 3)]);
                // Only positions 0 to 6 get a firmaN parameter. An eighth supplier still gets a
                // row in lista2.
                if (aux == 0) {
                    parametros.put("firma1", param_vet[(aux + 3)]);
                }
                if (aux == 1) {
                    parametros.put("firma2", param_vet[(aux + 3)]);
                }
                if (aux == 2) {
                    parametros.put("firma3", param_vet[(aux + 3)]);
                }
                if (aux == 3) {
                    parametros.put("firma4", param_vet[(aux + 3)]);
                }
                if (aux == 4) {
                    parametros.put("firma5", param_vet[(aux + 3)]);
                }
                if (aux == 5) {
                    parametros.put("firma6", param_vet[(aux + 3)]);
                }
                if (aux == 6) {
                    parametros.put("firma7", param_vet[(aux + 3)]);
                }
                lista2.add(tab2);
            }
            // The proponent list goes to the template as its own bean data source under the key
            // lista2.
            JRBeanCollectionDataSource bcd = new JRBeanCollectionDataSource(lista2);
            parametros.put("lista2", bcd);
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Produces "cidade,  d  de  Month  de  y", with double spaces and the Portuguese month name;
     * the day and year parts are copied unchanged. For example, a month part of "03" parses to 3
     * and gives Março. A month outside 1 to 12 leaves the name empty, and a null cidade prints as
     * "null".
     */
    private String formataData(String cidade) {
        String aux;
        aux = data;

        String[] aux2 = aux.split("/");
        Integer i;
        String mes;
        i = new Integer(aux2[1]);

        mes = "";
        switch (i) {
            case 1:
                mes = "Janeiro";
                break;
            case 2:
                mes = "Fevereiro";
                break;
            case 3:
                mes = "Março";
                break;
            case 4:
                mes = "Abril";
                break;
            case 5:
                mes = "Maio";
                break;
            case 6:
                mes = "Junho";
                break;
            case 7:
                mes = "Julho";
                break;
            case 8:
                mes = "Agosto";
                break;
            case 9:
                mes = "Setembro";
                break;
            case 10:
                mes = "Outubro";
                break;
            case 11:
                mes = "Novembro";
                break;
            case 12:
                mes = "Dezembro";
        }

        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
    }

    /**
     * JRBeanCollectionDataSource reads template fields through the bean getters, so a field named
     * pf1 is read through getPf1.
     */
    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * One report row: id_item and descricao from the item query plus, for each of the seven
     * supplier columns, the unit price string, the total string and the marca. Fields that are
     * never set stay null.
     */
    public class Tabela {

        private Integer id_item;
        private String descricao;
        private String pf1, m1, pf11, pf2, m2, pf22, pf3, m3, pf33, pf4, m4, pf44, pf5, m5, pf55, pf6, m6, pf66, pf7, m7, pf77;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Integer getId_item() {
            return id_item;
        }

        public void setId_item(Integer id_item) {
            this.id_item = id_item;
        }

        public String getM1() {
            return m1;
        }

        public void setM1(String m1) {
            this.m1 = m1;
        }

        public String getM2() {
            return m2;
        }

        public void setM2(String m2) {
            this.m2 = m2;
        }

        public String getM3() {
            return m3;
        }

        public void setM3(String m3) {
            this.m3 = m3;
        }

        public String getM4() {
            return m4;
        }

        public void setM4(String m4) {
            this.m4 = m4;
        }

        public String getM5() {
            return m5;
        }

        public void setM5(String m5) {
            this.m5 = m5;
        }

        public String getM6() {
            return m6;
        }

        public void setM6(String m6) {
            this.m6 = m6;
        }

        public String getM7() {
            return m7;
        }

        public void setM7(String m7) {
            this.m7 = m7;
        }

        public String getPf1() {
            return pf1;
        }

        public void setPf1(String pf1) {
            this.pf1 = pf1;
        }

        public String getPf11() {
            return pf11;
        }

        public void setPf11(String pf11) {
            this.pf11 = pf11;
        }

        public String getPf2() {
            return pf2;
        }

        public void setPf2(String pf2) {
            this.pf2 = pf2;
        }

        public String getPf22() {
            return pf22;
        }

        public void setPf22(String pf22) {
            this.pf22 = pf22;
        }

        public String getPf3() {
            return pf3;
        }

        public void setPf3(String pf3) {
            this.pf3 = pf3;
        }

        public String getPf33() {
            return pf33;
        }

        public void setPf33(String pf33) {
            this.pf33 = pf33;
        }

        public String getPf4() {
            return pf4;
        }

        public void setPf4(String pf4) {
            this.pf4 = pf4;
        }

        public String getPf44() {
            return pf44;
        }

        public void setPf44(String pf44) {
            this.pf44 = pf44;
        }

        public String getPf5() {
            return pf5;
        }

        public void setPf5(String pf5) {
            this.pf5 = pf5;
        }

        public String getPf55() {
            return pf55;
        }

        public void setPf55(String pf55) {
            this.pf55 = pf55;
        }

        public String getPf6() {
            return pf6;
        }

        public void setPf6(String pf6) {
            this.pf6 = pf6;
        }

        public String getPf66() {
            return pf66;
        }

        public void setPf66(String pf66) {
            this.pf66 = pf66;
        }

        public String getPf7() {
            return pf7;
        }

        public void setPf7(String pf7) {
            this.pf7 = pf7;
        }

        public String getPf77() {
            return pf77;
        }

        public void setPf77(String pf77) {
            this.pf77 = pf77;
        }
    }

    /**
     * One row of the proponent list: the label FIRMA n and the firm name taken from param_vet.
     */
    public class TabelaProponentes {

        private String n_firma;
        private String nome_firma;

        public String getN_firma() {
            return n_firma;
        }

        public void setN_firma(String n_firma) {
            this.n_firma = n_firma;
        }

        public String getNome_firma() {
            return nome_firma;
        }

        public void setNome_firma(String nome_firma) {
            this.nome_firma = nome_firma;
        }
    }
}
