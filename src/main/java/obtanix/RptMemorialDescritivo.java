/*
 * Turns the rows of a caller-supplied query into a numbered list of Tabela beans, and fills the
 * header values for a JasperReports template. The constructor takes the connection from acesso and
 * keeps the query, a positional string array and the template path, which also goes to the base
 * class. obterFonteDados runs getRelatorio, which sets the record total and then advances progress
 * once per row. parametrosRelatorio reads the organ row for Global.Orgao.id over the kept
 * connection and copies param_vet entries into named parameters.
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

public class RptMemorialDescritivo extends ModeloAbstratoRelatorio{

    /**
     * Taken from acesso once in the constructor and used only for the organ lookup; the item query
     * goes through acesso itself.
     */
    private final java.sql.Connection transacao;
    private String sql = "";
    /**
     * Positional header values: parametrosRelatorio reads every index from 0 to 16, so a shorter
     * array throws ArrayIndexOutOfBoundsException there.
     */
    private final String[] param_vet;
    private final Acesso acesso;
    /**
     * Compared in getRelatorio with the 5BPS template path to decide whether query columns 7 and 8
     * are read.
     */
    private final String caminho;

    public RptMemorialDescritivo(Acesso acesso, String sql, String[] param_vet, String caminho_relatorio){
	super(1, caminho_relatorio);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql = sql;
        this.param_vet = param_vet;
        this.caminho = caminho_relatorio;
    }

    /**
     * Maps each row of sql to a Tabela in query order. Column 1 is the unit, 2 the item text, 3
     * the quantity, 5 the reference value and 6 a prefix for the description; column 4 is not
     * read. An empty result yields an empty list.
     */
    private List getRelatorio(){
        List lista = new ArrayList();
        EddyDataSource.Query qry = null;

        qry = acesso.newQuery(sql);
        super.setQuantidadeRegistro(qry.getRowCount());
        System.out.println(sql);
        Tabela tab = null;

        int ordem = 1;
        while (qry.next()) {
            tab = new Tabela();
            if(qry.getObject(1) == null) tab.setUnidade("");
            else tab.setUnidade(qry.getString(1));
            // For example, 12 in column 6 and Luva in column 2 give 12 - Luva; a null from
            // getString would show as the text null.
            tab.setDescricao(qry.getString(6) + " - " + qry.getString(2));
            tab.setQuantidade(qry.getDouble(3));
            // A running position from 1, so the first row gets 1 and the second 2, whatever keys
            // the data holds.
            tab.setId_item(ordem++);
            tab.setVlReferencia(Util.truncarValor(qry.getDouble(5),4));
            // Only for this template are columns 7 and 8 read; for any other path fabricante and
            // anvisa stay null.
            if("/rpt/memorial_descritivo_5BPS.jasper".equals(caminho)) {
                tab.setFabricante(qry.getString(7));
                tab.setAnvisa(qry.getString(8));
            }
            lista.add(tab);
                super.incrementarProgresso();
        }
	return lista;
    }

    /**
     * Fills the header parameters: orgao, estado and logo come from the organ row, and the rest
     * come from param_vet, with indexes 0 to 4 for the process, 5 to 12 for empresa, cnpj and its
     * address fields, and 13 to 16 for terms and notes. Any SQLException is rethrown as
     * RuntimeException.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null;
            String orgao = null;
            String cidade = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;
            
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // If no organ row matches, the getString call below throws SQLException, which
            // surfaces as RuntimeException.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);
            cidade = qry.getString(3);
            // Without image bytes the icon holds no image, so logo is put as null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("empresa", param_vet[5]);
            if(param_vet[6] != null)
                parametros.put("cnpj", Util.mascarar("##.###.###/####-##", param_vet[6]));
            else parametros.put("cnpj", "");
            parametros.put("endereco", param_vet[7]);
            parametros.put("inscricao", param_vet[8]);
            parametros.put("cidade", param_vet[9]);
            parametros.put("uf", param_vet[10]);
            parametros.put("cep", param_vet[11]);
            parametros.put("telefone", param_vet[12]);
            // The date line uses the city from the organ row, not param_vet[9], which goes into
            // cidade.
            parametros.put("data", formataData(cidade));
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            parametros.put("dt_julgamento", param_vet[3]);
            parametros.put("hr_julgamento", param_vet[4]);
            // Both a real null and the literal text null become an empty string; validade at index
            // 14 gets no such check.
            parametros.put("prazo_pagto", ((param_vet[13] != null) && (!param_vet[13].equals("null")) ? param_vet[13] : ""));
            parametros.put("validade", param_vet[14]);
            parametros.put("prazo_entrega", ((param_vet[15] != null) && (!param_vet[15].equals("null")) ? param_vet[15] : ""));
            parametros.put("obs_memorial", param_vet[16]);
            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the place-and-date line from Global.getDate, split on slashes into day, month and
     * year. Month 3 gives cidade,  dd  de  Março  de  yyyy, with two spaces around each de. A
     * month outside 1 to 12 leaves the name empty, and a non-numeric month throws
     * NumberFormatException.
     */
    private String formataData(String cidade){
        String aux = Global.getDate();
        String aux2[] = aux.split("/");
        Integer i = new Integer(aux2[1]);
        String mes = "";
        switch(i){
            case 1 : mes = "Janeiro"; break;
            case 2 : mes = "Fevereiro"; break;
            case 3 : mes = "Março"; break;
            case 4 : mes = "Abril"; break;
            case 5 : mes = "Maio"; break;
            case 6 : mes = "Junho"; break;
            case 7 : mes = "Julho"; break;
            case 8 : mes = "Agosto"; break;
            case 9 : mes = "Setembro"; break;
            case 10 : mes = "Outubro"; break;
            case 11 : mes = "Novembro"; break;
            case 12 : mes = "Dezembro"; break;
        }
        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " +aux2[2];
    }


    /**
     * JRBeanCollectionDataSource reads each Tabela through its getters, so the template's field
     * names must match property names such as id_item, unidade and vlReferencia.
     */
    @Override
    protected JRDataSource obterFonteDados() {
	return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * One printed item; its getters are public because the bean data source reaches the values
     * only through them.
     */
    public class Tabela {

        private Integer id_item;
        private String unidade;
        private Double quantidade;
        private Double vlReferencia;
        private String descricao;
        private String anvisa;
        private String fabricante;

        /**
         * @return the id_item
         */
        public Integer getId_item() {
            return id_item;
        }

        /**
         * @param id_item the id_item to set
         */
        public void setId_item(Integer id_item) {
            this.id_item = id_item;
        }

        /**
         * @return the unidade
         */
        public String getUnidade() {
            return unidade;
        }

        /**
         * @param unidade the unidade to set
         */
        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        /**
         * @return the quantidade
         */
        public Double getQuantidade() {
            return quantidade;
        }

        /**
         * @param quantidade the quantidade to set
         */
        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        /**
         * @return the vlReferencia
         */
        public Double getVlReferencia() {
            return vlReferencia;
        }

        /**
         * @param vlReferencia the vlReferencia to set
         */
        public void setVlReferencia(Double vlReferencia) {
            this.vlReferencia = vlReferencia;
        }

        /**
         * @return the descricao
         */
        public String getDescricao() {
            return descricao;
        }

        /**
         * @param descricao the descricao to set
         */
        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        /**
        * @return the anvisa
        */
       public String getAnvisa() {
           return anvisa;
       }

       /**
        * @param anvisa the anvisa to set
        */
       public void setAnvisa(String anvisa) {
           this.anvisa = anvisa;
       }

       /**
        * @return the fabricante
        */
       public String getFabricante() {
           return fabricante;
       }

       /**
        * @param fabricante the fabricante to set
        */
       public void setFabricante(String fabricante) {
           this.fabricante = fabricante;
       }

    }
}
