/*
 * Fills a report whose rows are items from a caller-supplied query, each with up to eight supplier
 * unit prices laid side by side. obterFonteDados turns every row of that query into a Tabela bean,
 * running one price lookup per supplier against obtanix_cotacao. parametrosRelatorio fills the
 * header from CONTABIL_ORGAO and from param_vet, and adds a TabelaProponentes list that names the
 * suppliers. The position of each id in id_fornecedores links the pf1–pf8 price columns to the
 * "FIRMA n" labels and to the names at param_vet[n+2].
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

public class RptMapaPrecos extends ModeloAbstratoRelatorio {

    /**
     * Taken from acesso once in the constructor; it runs the per-supplier price lookups and the
     * header query, while the main item query goes through acesso.newQuery.
     */
    private Connection transacao;
    private String sql = "";
    /**
     * Positional array: 0–2 are the process, modality and process id, from 3 upward the supplier
     * names aligned with id_fornecedores, and 11–14 the president and three members, so a ninth
     * supplier name would land on index 11.
     */
    private String[] param_vet;
    /**
     * Parsed by formataData as three slash-separated parts: day, month number, year.
     */
    private String data = "";
    /**
     * Index order decides which pf column a supplier's price fills and which FIRMA label it gets.
     */
    private Integer[] id_fornecedores;
    private Acesso acesso;

    public RptMapaPrecos(Acesso acesso, String sql, String[] param_vet, Integer[] id_fornecedores, String data) {
        super(1, "/rpt/mapa_precos1.jasper");
        this.acesso = acesso;
        transacao = acesso.getConexao();
        this.sql = sql;
        this.data = data;
        this.param_vet = param_vet;
        this.id_fornecedores = id_fornecedores;
    }

    private List getRelatorio() {
        try {

            List lista = new ArrayList();
                       
            // Expected columns: 1 unit, 2 description, 3 quantity, 4 the process item id used to
            // look up prices, 5 the item id.
            EddyDataSource.Query qry = acesso.newQuery(sql);
            int i = 1;
            System.out.println(sql);
            // The row count is set before iterating so that each incrementarProgresso call below
            // counts one item against a known total.
            super.setQuantidadeRegistro(qry.getRowCount());
            while (qry.next()) {
                Tabela tab = new Tabela();
                // A null unit becomes an empty string; the other columns are passed on as read.
                if (qry.getObject(1) == null) {
                    tab.setUnidade("");
                } else {
                    tab.setUnidade(qry.getString(1));

                }
                tab.setDescricao(qry.getString(2));
                tab.setQuantidade(qry.getDouble(3));
                tab.setId_item(qry.getInt(5));
                // Deliberately ends with "id_fornecedor = " so the loop only has to append each
                // supplier id; this local shadows the sql field.
                String sql = "select vl_unitario from obtanix_cotacao where id_processo_item = " + qry.getInt(4) + " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " and id_fornecedor = ";
                // A supplier with no quote row leaves its pf column null. A null id is appended as
                // "null", and SQL equality with null matches nothing, so its column also stays
                // null. Positions past 7 still run a query, but no case takes the value.
                for (int aux = 0; aux < id_fornecedores.length; aux++) {
                    String sql2 = sql + id_fornecedores[aux];
                    ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
                    try {
                        // Only the first matching quote row is used.
                        if (qry2.next()) {
                            switch (aux) {
                                case 0:
                                    tab.setPf1(qry2.getDouble(1));
                                    break;
                                case 1:
                                    tab.setPf2(qry2.getDouble(1));
                                    break;
                                case 2:
                                    tab.setPf3(qry2.getDouble(1));
                                    break;
                                case 3:
                                    tab.setPf4(qry2.getDouble(1));
                                    break;
                                case 4:
                                    tab.setPf5(qry2.getDouble(1));
                                    break;
                                case 5:
                                    tab.setPf6(qry2.getDouble(1));
                                    break;
                                case 6:
                                    tab.setPf7(qry2.getDouble(1));
                                    break;
                                case 7:
                                    tab.setPf8(qry2.getDouble(1));
                                    break;
                            }
                        }
                        // Failures while reading or closing are printed and the next supplier is
                        // tried, but an error from executeQuery itself propagates and aborts the
                        // whole report as a RuntimeException.
                        qry2.getStatement().close();
                        qry2.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                lista.add(tab);
                super.incrementarProgresso();
           }
           // With no items the data source still gets one bean, with every field null.
           if (lista.isEmpty()) {
                lista.add(new Tabela());
            }
           return lista;
      } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            List lista2 = new ArrayList();
            String estado = null;
            String orgao = null;
            String cidade = null;
            ImageIcon brasao = new ImageIcon();
            // Reads the organisation name, crest bytes, city and state for the header; ENDERECO is
            // selected but not read.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
            cidade = qry.getString(3);

            // The crest image is only built when bytes are stored; otherwise the "logo" parameter
            // takes the image of an empty ImageIcon.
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
            parametros.put("presidente", param_vet[11]);
            parametros.put("membro1", param_vet[12]);
            parametros.put("membro2", param_vet[13]);
            parametros.put("membro3", param_vet[14]);


            // Labels stop at the first null id, so only leading non-null suppliers are listed. For
            // example, ids {10, 20, null} give "FIRMA 1" named param_vet[3] and "FIRMA 2" named
            // param_vet[4].
            for (int aux = 0; aux < id_fornecedores.length; aux++) {
                if (id_fornecedores[aux] == null) {
                    break;
                }
                TabelaProponentes tab2 = new TabelaProponentes();
                tab2.setN_firma("FIRMA " + (aux + 1));
                tab2.setNome_firma(param_vet[aux + 3]);
                lista2.add(tab2);

            }
            // The supplier list goes to the report as the "lista2" parameter, separate from the
            // main item data source.
            JRBeanCollectionDataSource bcd = new JRBeanCollectionDataSource(lista2);
            parametros.put("lista2", bcd);
            qry.getStatement().close();



        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds a long-form date line from the city and the data field. A month part of "3" yields
     * "<cidade>,  <day>  de  Março  de  <year>", with two spaces around each separator. A month
     * outside 1–12 leaves the month name empty. A non-numeric month throws NumberFormatException,
     * and fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String formataData(String cidade) {
        String aux = data;
        String[] aux2 = aux.split("/");
        Integer i = new Integer(aux2[1]);
        String mes = "";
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
                break;
        }
        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
    }

    @Override
    protected JRDataSource obterFonteDados() {
        // The item query and all price lookups run here, each time the data source is requested.
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * One report row per item. JRBeanCollectionDataSource reads these getters by property name, so
     * renaming a property breaks the matching report field.
     */
    public class Tabela {

        private Integer id_item;
        private String unidade;
        private Double quantidade;
        private String descricao;
        /**
         * pf1 to pf8 hold the unit price quoted by the supplier at positions 0 to 7 of
         * id_fornecedores, or null when that supplier has no quote for the item.
         */
        private Double pf1;
        private Double pf2;
        private Double pf3;
        private Double pf4;
        private Double pf5;
        private Double pf6;
        private Double pf7;
        private Double pf8;

        public Integer getId_item() {
            return id_item;
        }

        public void setId_item(Integer id_item) {
            this.id_item = id_item;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public Double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getPf1() {
            return pf1;
        }

        public void setPf1(Double pf1) {
            this.pf1 = pf1;
        }

        public Double getPf2() {
            return pf2;
        }

        public void setPf2(Double pf2) {
            this.pf2 = pf2;
        }

        public Double getPf3() {
            return pf3;
        }

        public void setPf3(Double pf3) {
            this.pf3 = pf3;
        }

        public Double getPf4() {
            return pf4;
        }

        public void setPf4(Double pf4) {
            this.pf4 = pf4;
        }

        public Double getPf5() {
            return pf5;
        }

        public void setPf5(Double pf5) {
            this.pf5 = pf5;
        }

        public Double getPf6() {
            return pf6;
        }

        public void setPf6(Double pf6) {
            this.pf6 = pf6;
        }

        public Double getPf7() {
            return pf7;
        }

        public void setPf7(Double pf7) {
            this.pf7 = pf7;
        }

        public Double getPf8() {
            return pf8;
        }

        public void setPf8(Double pf8) {
            this.pf8 = pf8;
        }
    }

    /**
     * One entry per listed supplier: the "FIRMA n" label and the supplier's name from param_vet.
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
