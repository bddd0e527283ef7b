/*
 * Supplies the data and parameters for a presence-list report. The report path passed in decides
 * both the template and which bean type each row of the caller's SQL becomes. obterFonteDados
 * wraps the list from getRelatorio in a bean data source and reports the row count and per-row
 * progress to the base class. parametrosRelatorio reads the name, crest image and state from the
 * CONTABIL_ORGAO row for Global.Orgao.id, and adds footer, year and three caller values to the
 * parameter map.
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

public class RptListagemPresenca extends ModeloAbstratoRelatorio{
  private Connection transacao;
  private String sql = "";
  /**
   * Expects at least three entries: indexes 0, 1 and 2 fill the processo, modalidade and
   * id_processo parameters.
   */
  private String param_vet[];
  private Acesso acesso;
  private String relatorio;
  
  public RptListagemPresenca(Acesso acesso, String sql, String array_param[], 
                             String relatorio) {
    super(1, relatorio);
    this.acesso = acesso;
    this.transacao = acesso.getConexao();
    this.sql = sql;
    this.param_vet = array_param;
    this.relatorio = relatorio;
  }
  
  /**
   * For lista_presenca.jasper only column 1 is read. For lista_presenca_modelo2.jasper columns 1
   * to 3 are read. With any other path, rows still advance progress but none is added, giving an
   * empty list.
   */
  private List getRelatorio() {
    List lista = new ArrayList();  
    EddyDataSource.Query qry = acesso.newQuery(sql);
    super.setQuantidadeRegistro(qry.getRowCount());
    while(qry.next()){
      if (relatorio.equals("/rpt/lista_presenca.jasper")){
        Tabela tab = new Tabela();
        tab.setFornecedor(qry.getString(1));
        lista.add(tab);
      }else if (relatorio.equals("/rpt/lista_presenca_modelo2.jasper")){
        String cpfCnpj = qry.getString(2);
        // A value longer than 11 characters gets the CNPJ pattern, as a 14-digit value would.
        // Otherwise it gets the CPF pattern, as an 11-digit value would.
        if (cpfCnpj.length() > 11)
          cpfCnpj = Util.mascarar("##.###.###/####-##", cpfCnpj);
        else
          cpfCnpj = Util.mascarar("###.###.###-##", cpfCnpj);    
        
        Tabela2 tab = new Tabela2();
        tab.setFornecedor(qry.getString(1));
        tab.setCpf_cnpj(cpfCnpj);
        tab.setRepresentante(qry.getString(3));
        lista.add(tab);
      }
      super.incrementarProgresso();      
    }
    return lista;
  };
  
  protected void parametrosRelatorio(Map parametros) {
    try {
      String estado = null, orgao = null;
      ImageIcon brasao = new ImageIcon();
      // This local sql shadows the caller's query field. Of the five selected columns, only 1, 2
      // and 4 are read.
      String sql =
        "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO " +
        "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      byte[] brasao_bytes = null;
      
      ResultSet qry = transacao.createStatement().executeQuery(sql);
      // Only the first row is read.
      qry.next();
      orgao = qry.getString(1);
      brasao_bytes = qry.getBytes(2);
      estado = qry.getString(4);
      
      // With no stored crest, the icon stays empty, and its image, likely null, goes into "logo".
      if (brasao_bytes != null)
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      
      parametros.put("orgao",orgao);
      parametros.put("estado",estado);
      parametros.put("setor","Divisão de Licitações e Compras");
      parametros.put("logo",brasao.getImage());
      parametros.put("empresa",Global.getRodape());
      parametros.put("exercicio",String.valueOf(Global.exercicio));
      parametros.put("processo",param_vet[0]);
      parametros.put("modalidade",param_vet[1]);
      parametros.put("id_processo",param_vet[2]);
      // Closing the statement ends the result set as well, once every value has been copied.
      qry.getStatement().close();
    }
    catch (SQLException ex){
      // Rethrown unchecked because the method's signature declares no SQLException.
      throw new RuntimeException(ex);
    }
  }
  
  protected JRDataSource obterFonteDados() {
    return new JRBeanCollectionDataSource(getRelatorio());
  }
  
  /**
   * Row bean for lista_presenca.jasper, with only the supplier name.
   */
  public class Tabela {
    private String fornecedor;
    public String getFornecedor() {
      return fornecedor;
    }
    public void setFornecedor(String fornecedor) {
      this.fornecedor = fornecedor;
    }
  }
  
  /**
   * Row bean for lista_presenca_modelo2.jasper, with the masked document number and representative
   * added.
   */
  public class Tabela2 {
    private String fornecedor;
    private String cpf_cnpj;
    private String representante;
    
    public String getCpf_cnpj() {
      return cpf_cnpj;
    }
    public void setCpf_cnpj(String cpf_cnpj) {
      this.cpf_cnpj = cpf_cnpj;
    }
    public String getRepresentante() {
      return representante;
    }
    public void setRepresentante(String representante) {
      this.representante = representante;
    }
    public String getFornecedor() {
      return fornecedor;
    }
    public void setFornecedor(String fornecedor) {
      this.fornecedor = fornecedor;
    }
  }
}
