/*
 * Produces a receipt report from recibo_edital2.jasper by overriding the data-source and parameter
 * hooks of ModeloAbstratoRelatorio, in the same way as RptRecibo. The supplier query sql2 is
 * executed twice: once for one bean per row, once to read the first row's details into parameters.
 * An empty sql2 yields one placeholder row and blank address fields. Unlike RptRecibo, no object
 * parameter is set, so param_vet needs only five entries.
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

public class RptRecibo2 extends ModeloAbstratoRelatorio{
    private Connection transacao;
    private String sql2 = "";
    private String empresa;
    private String numero;
    private String cnpj;
    /**
     * Positional process data: 0 id, 1 process, 2 day, 3 hour, 4 modality.
     */
    private String param_vet[];
    /**
     * True writes today's date in full; false prints the city followed by blanks for the date.
     */
    private boolean print_date;
    private Acesso acesso;

    public RptRecibo2(Acesso acesso, String sql, String param_vet[], boolean print_date){
        super(1, "/rpt/recibo_edital2.jasper");
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.sql2 = sql;
        this.param_vet = param_vet;
        this.print_date = print_date;

    }

    /**
     * Column 6 of sql2 is the supplier id. The progress total comes from the row count and
     * advances once per row. With an empty query, one bean with id 1 keeps the template printing
     * once.
     */
    private List getRelatorio() {
        List lista = new ArrayList();

        if(sql2.equals("")){
            Tabela tab = new Tabela();

            tab.setId_fornecedor(1);

            lista.add(tab);

        }else{
            EddyDataSource.Query qry = acesso.newQuery(sql2);
            super.setQuantidadeRegistro(qry.getRowCount());
            while(qry.next()){
                Tabela tab = new Tabela();

                tab.setId_fornecedor(qry.getInt(6));

                lista.add(tab);
                super.incrementarProgresso();
            }
        }
        return lista;
    }

    protected void parametrosRelatorio(Map parametros){
        try{
            String orgao = null;
            String cidade = null;
            String endereco = null;
            ImageIcon brasao = new ImageIcon();
            // Only NOME, BRASAO and CIDADE are used; the organisation's city heads the date line.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

            byte[] brasao_bytes = null;

            ResultSet qry = transacao.createStatement().executeQuery(sql);

            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);

            if(brasao_bytes != null)
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

            parametros.put("orgao", orgao);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("logo", brasao.getImage());

            // Reads only the first supplier row; missing columns become empty strings, and
            // inscricao defaults to a single space.
            if(!sql2.equals("")){
                ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
                qry2.next();
                empresa = qry2.getString(1);

                endereco = "";
                if(qry2.getObject(2)!= null)
                    endereco = qry2.getString(2);

                numero = "";
                if(qry2.getObject(3) != null)
                    numero = qry2.getString(3);

                cnpj = "";
                if(qry2.getObject(4) != null)
                    cnpj = Util.mascarar("##.###.###/####-##", qry2.getString(4));

                String inscricao = " ";
                if(qry2.getObject(5) != null)
                    inscricao = qry2.getString(5);


                String cidade_fornecedor = "";
                // Both SQL NULL and the literal text "null" leave the supplier city empty.
                if(qry2.getString(7) != null && !qry2.getString(7).equals("null"))
                    cidade_fornecedor = qry2.getString(7);

                parametros.put("empresa", empresa);
                parametros.put("endereco", endereco);
                parametros.put("numero", numero);
                parametros.put("cnpj", cnpj);
                parametros.put("inscricao", inscricao);
                parametros.put("cidade", cidade_fornecedor);

                qry2.getStatement().close();
            }else{
                parametros.put("endereco","");
                parametros.put("numero", "");
            }

            if(print_date)
                 parametros.put("data", formataData(cidade));
            else
                 parametros.put("data", cidade + "     de                   de         " );

            parametros.put("id_processo", param_vet[0]);
            parametros.put("processo",param_vet[1]);

            //parâmetros do processo
            parametros.put("dia",param_vet[2]);//dia do processo
            parametros.put("hora", param_vet[3]);//hora do processo
            parametros.put("modalidade", param_vet[4]);//modalidade
            parametros.put("endereco_obtanix", Global.configuracao[6]);

            qry.getStatement().close();
        }catch(SQLException ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Splits Global.getDate() on "/" and names the month. For example, "05/03/2024" with city
     * "Cidade" gives "Cidade,  05  de  Março  de  2024". A month outside 1 to 12 leaves the month
     * blank.
     */
    private String formataData(String cidade){

        String aux = Global.getDate();//aux = dd/MM/yyyy
        String aux2[] = aux.split("/");

        Integer i = new Integer(aux2[1]);
        String mes = "";

        switch(i){
            case 1: mes = "Janeiro";break;
            case 2: mes = "Fevereiro";break;
            case 3: mes = "Março";break;
            case 4: mes = "Abril";break;
            case 5: mes = "Maio";break;
            case 6: mes = "Junho";break;
            case 7: mes = "Julho";break;
            case 8: mes = "Agosto";break;
            case 9: mes = "Setembro";break;
            case 10: mes = "Outubro";break;
            case 11: mes = "Novembro";break;
            case 12: mes = "Dezembro";break;
        }
        return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  "+aux2[2];
    }

    /**
     * Builds a fresh list on each call, re-running sql2.
     */
    protected JRDataSource obterFonteDados(){
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    public class Tabela{
        private Integer id_fornecedor;

        public Integer getId_fornecedor() {
            return id_fornecedor;
        }

        public void setId_fornecedor(Integer id_fornecedor) {
            this.id_fornecedor = id_fornecedor;
        }
    }
}
