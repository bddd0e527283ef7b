/*
 * Supplies the leiLicitacoes.jasper report with header parameters and a single-row data source.
 * parametrosRelatorio reads the organ's name and coat-of-arms image into the map and adds a fixed
 * title, and obterFonteDados wraps the one fixed Tabela bean. SQL errors are rethrown as
 * RuntimeException.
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

public class RptLeiLicitacoes
    extends ModeloAbstratoRelatorio {

  private Connection transacao;
  private String[] param_vet;

  public RptLeiLicitacoes(Connection transacao, String[] param_vet) {
    super(1,"/rpt/leiLicitacoes.jasper");

    this.transacao = transacao;
    this.param_vet = param_vet;
  }

  /**
   * The list always holds exactly one bean, whose lic is "abc".
   */
  private List getRelatorio() {
    try {
      List lista = new ArrayList();
      Tabela t = new Tabela();
      t.setLic("abc");
      lista.add(t);

      return lista;
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public class Tabela {
     private String lic;/*!<descricao da lei */

    public Tabela() {}

     public String getLic() {return lic;}

     public void setLic(String lic) {this.lic = lic;}
  }


  protected void parametrosRelatorio(Map parametros) {

    try {
      String orgao = null;
      ImageIcon brasao = new ImageIcon();
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
          Util.quotarStr(Global.
                         Orgao.id);
      byte[] brasao_bytes = null;

      ResultSet qry = transacao.createStatement().executeQuery(sql);
      // Reads only the first organ row. If there is none, getString throws and the exception
      // surfaces as a RuntimeException.
      qry.next();
      orgao = qry.getString(1); //atribui o nome do órgão ao objeto orgao
      brasao_bytes = qry.getBytes(2);

      // Without image bytes, the logo parameter gets the empty icon's image.
      if (brasao_bytes != null) {
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      parametros.put("orgao", orgao);
      parametros.put("logo", brasao.getImage());
      parametros.put("titulo", "Lei de Licitações - 8.666/93");
      qry.getStatement().close();

  }
    catch(SQLException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  protected JRDataSource obterFonteDados()
  {
      return new JRBeanCollectionDataSource(getRelatorio());
  }
}
