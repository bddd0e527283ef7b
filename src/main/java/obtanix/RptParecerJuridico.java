/*
 * Prints the legal opinion template with a data source of one placeholder record, so every visible
 * value comes from the parameters. parametrosRelatorio takes the organ name and logo from
 * CONTABIL_ORGAO over the given connection, the footer, exercise year and configuration entries
 * from Global, and process, origin, object, modality and criterion from param_vet indexes 0 to 4.
 */
package obtanix;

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

public class RptParecerJuridico extends ModeloAbstratoRelatorio{
    
    private java.sql.Connection transacao;
    private String[] param_vet;

    public RptParecerJuridico(java.sql.Connection transacao, String[] param_vet){
	super(1, "/rpt/parecer_juridico.jasper");
        this.transacao = transacao;
        this.param_vet = param_vet;
    }

    /**
     * The list holds a single string, so the template receives exactly one record, and that record
     * has no bean properties to read.
     */
    private List getRelatorio(){
	try{
	    List lista = new ArrayList();
            lista.add("ABC");
	    return lista;
	} catch(Exception ex){
	    throw new RuntimeException(ex);
        }
    }


    /**
     * If the organ query finds no row, the getString call throws SQLException, rethrown as
     * RuntimeException.
     */
    @Override
    protected void parametrosRelatorio(Map parametros) {
	try{
            String orgao = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;

            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            if(brasao_bytes != null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            // The process number is shaped with the ####/#### mask; param_vet needs at least five
            // elements.
            parametros.put("processo", Util.mascarar("####/####", param_vet[0]));
            parametros.put("origem", param_vet[1]);
            parametros.put("objeto", param_vet[2]);
            parametros.put("modalidade", param_vet[3]);
            parametros.put("criterio", param_vet[4]);
            parametros.put("data", Util.hoje());
            // The assessor's name and OAB number come from positions 4 and 5 of
            // Global.configuracao.
            parametros.put("assessor", Global.configuracao[4]);
            parametros.put("OAB", Global.configuracao[5]);
            qry.getStatement().close();
	}catch(SQLException ex){
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected JRDataSource obterFonteDados() {
	return new JRBeanCollectionDataSource(getRelatorio());
    }

}
