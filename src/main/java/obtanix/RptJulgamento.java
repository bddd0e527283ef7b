/*
 * Builds and shows or prints a Jasper judgment report for one process: the constructor stores the
 * SQL and flags and opens a progress dialog at once, and exibirRelatorio then fills the report
 * header and the grand total and asks getRelatorio for the rows. getRelatorio collects four kinds
 * of Tabela beans in order: ranked proposals from sqlSum, items from sql2, failed items, and items
 * without winners. Several private helpers check one item each against quotation, bid and
 * negotiation tables. Every query runs on the same transacao connection and reads Global.Orgao.id
 * and Global.exercicio. setAnd_fase must be called before exibirRelatorio for its filter to apply.
 */
package obtanix;

import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptJulgamento
{
  private final Connection transacao;
  private final String[] param_vet;
  /**
   * sqlSum is read by position: 1 quantity, 2 item description, 3 supplier description, 4 supplier
   * id, 5 unit price, 6 the number prefixed to the description, 7 an integer code and 8 extra
   * text. It also needs columns named MARCA and ID_MATERIAL when those flags are used. It is run
   * twice, once for the total and once for the rows.
   */
  private String sqlSum = "";
  /**
   * sql2 is read by position as 1 quantity, 2 description and 3 the number prefixed to the
   * description.
   */
  private String sql2 = "";
  private String idProcesso = "";
  private final int idModalidade;
  /**
   * When true, each proposal row also carries column 7 and column 8 in its rcms field.
   */
  private boolean rcmsRelat = false;
  
  private final boolean visualizar;
  private final String relatorio;
  private final DlgProgresso progress;
  private final boolean relatorio5;
  private final boolean relatorio10;
  /**
   * SQL fragment pasted verbatim into the winners query just before its group by clause, so it
   * must be a complete condition such as one starting with "and". Empty means no extra filter.
   */
  private String and_fase="";

  public RptJulgamento(Connection transacao, boolean visualizar, String sqlSum, String sql2, String[] param_vet, String relatorio, String idProcesso, int idModalidade, boolean relatorio5, boolean relatorio10) {
    if ((relatorio.equals("/rpt/julgamento4.jasper")) || (relatorio.equals("/rpt/julgamento6.jasper"))) {
      this.rcmsRelat = true;
    }
    this.transacao = transacao;
    this.param_vet = param_vet;
    this.relatorio = relatorio;
    this.visualizar = visualizar;
    this.sqlSum = sqlSum;
    this.sql2 = sql2;
    this.idProcesso = idProcesso;
    this.idModalidade = idModalidade;
    this.relatorio5 = relatorio5;
    this.relatorio10 = relatorio10;

    // The dialog is shown from the constructor, so it stays up while exibirRelatorio runs.
    // exibirRelatorio hides it after the fill, and either method disposes of it on failure.
    this.progress = new DlgProgresso(null);
    this.progress.getLabel().setText("Preparando relatório...");
    this.progress.setMinProgress(0);
    this.progress.setVisible(true);
    // Paints the dialog right away instead of waiting for the event queue.
    this.progress.update(this.progress.getGraphics());
  }

  public void exibirRelatorio() {
    try {
      ImageIcon brasao = new ImageIcon();
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      byte[] brasao_bytes = null;

      ResultSet qry = this.transacao.createStatement().executeQuery(sql);
      // Only the first organ row is read. If there is none, getString throws and the catch reports
      // the failure.
      qry.next();
      String orgao = qry.getString(1);

      brasao_bytes = qry.getBytes(2);

      String estado = qry.getString(4);

      if (brasao_bytes != null) {
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("logo", brasao.getImage());
      parametros.put("estado", estado);

      // param_vet must have at least three entries, which are passed through as header parameters.
      parametros.put("processo", this.param_vet[0]);
      parametros.put("modalidade", this.param_vet[1]);
      parametros.put("id_processo", this.param_vet[2]);

      qry = this.transacao.createStatement().executeQuery(this.sqlSum);

      double total_geral = 0.0D;

      // Only rows whose column 7 is 1, 5000 or 10000 count. For example, quantity 10 at unit price
      // 2.5 with code 5000 adds 25, while a row with code 2 adds nothing.
      while (qry.next()) {
        if (qry.getInt(7) == 1) {
          total_geral += qry.getDouble(5) * qry.getDouble(1);
        } else if ((qry.getInt(7) == 5000) || (qry.getInt(7) == 10000)) {
          total_geral += qry.getDouble(5) * qry.getDouble(1);
        }
      }
      parametros.put("total_geral", Double.valueOf(total_geral));

      // This statement is closed before getRelatorio runs sqlSum again on a new statement.
      qry.getStatement().close();

      List lista = getRelatorio();

      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      InputStream input = getClass().getResourceAsStream(this.relatorio);

      JasperPrint impressao = null;

      impressao = JasperFillManager.fillReport(input, parametros, ds);

      this.progress.setVisible(false);

      // The viewer's false flag keeps the application running when the viewer is closed, and
      // printReport's false flag prints without showing a print dialog.
      if (this.visualizar) {
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      } else {
        JasperPrintManager.printReport(impressao, false);
      }
    } catch (Exception ex) {
      this.progress.dispose();
      Util.erro("Falha ao gerar relatório", ex);
    }
  }

  /**
   * The order of the four blocks decides row order in the data source. The failed-item block must
   * come before the no-winner block, because the last block searches the list for rows labelled
   * "Itens fracassados". On SQLException it disposes of the dialog, reports the error and returns
   * null.
   */
  private List getRelatorio() {
    try {
      List lista = new ArrayList();
      ResultSet qry = this.transacao.createStatement().executeQuery(this.sqlSum);

      // classificacao is the rank printed before the supplier and restarts at 1 whenever column 6
      // changes. Ranks are grouped only over consecutive rows, so sqlSum must come ordered by
      // column 6.
      int classificacao = 1;
      int ordemClassificao = 0;
      String sql_itens;
      String sql3;
      while (qry.next()) {
        if (ordemClassificao == 0) {
          ordemClassificao = qry.getInt(6);
        }

        // For column 6 values 3, 3, 4 the ranks come out as 1º, 2º, 1º. The reset puts the counter
        // back to 1 here, and the increment at the end of the loop moves it on.
        if (ordemClassificao != qry.getInt(6)) {
          classificacao = 1;
          ordemClassificao = 0;
        }

        Tabela tab = new Tabela();

        tab.setQuantidade(Double.valueOf(qry.getDouble(1)));
        // Gives "number - [masked material - ]description[ - column 8]". The material part appears
        // only when relatorio10 is set and ID_MATERIAL is not null, and the column 8 part only for
        // julgamento3 outside modalidade 7. For example, 3 and "Papel" with no flags give "3 -
        // Papel".
        tab.setDescricao(qry.getInt(6) + " - " + (((!this.relatorio10) || (qry.getString("ID_MATERIAL") == null)) ? "" : new StringBuilder().append(Util.mascarar("###.####", qry.getString("ID_MATERIAL"))).append(" - ").toString()) + qry.getString(2) + ((this.relatorio.equals("/rpt/julgamento3.jasper")) && (this.idModalidade != 7) ? new StringBuilder().append(" - ").append(qry.getString(8)).toString() : ""));
        tab.setDescricao_fornecedor(classificacao + "º " + qry.getString(3));
        tab.setId_fornecedor(qry.getInt(4));
        tab.setP_unitario(Double.valueOf(qry.getDouble(5)));
        // The line total is unit price times quantity, matching what the grand total adds up.
        tab.setP_total(Double.valueOf(qry.getDouble(5) * qry.getDouble(1)));
        if (this.rcmsRelat) {
          tab.setRcms(qry.getInt(7) + (qry.getString(8) != null ? new StringBuilder().append(" - ").append(qry.getString(8)).toString() : ""));
        }
        if ((this.relatorio5) || (this.relatorio.equals("/rpt/julgamento_.jasper"))) {
          // Apostrophes become spaces, and the brand is then trimmed and upper-cased.
          tab.setMarca(qry.getString("MARCA").replaceAll("'", " ").trim().toUpperCase());
        }

        lista.add(tab);

        // Remembering this row's column 6 lets the next row detect a group change.
        ordemClassificao = qry.getInt(6);

        classificacao++;
      }

      qry.getStatement().close();
      qry.close();

      qry = this.transacao.createStatement().executeQuery(this.sql2);

      while (qry.next()) {
        Tabela tab = new Tabela();
        tab.setQuantidade(Double.valueOf(qry.getDouble(1)));
        tab.setDescricao(qry.getInt(3) + " - " + qry.getString(2));
        tab.setDescricao_fornecedor("Itens sem Proposta");
        // Negative supplier ids mark the synthetic groups: -2 for no proposal, -3 for failed items
        // and -4 for items without winners.
        tab.setId_fornecedor(-2);
        tab.setP_unitario(Double.valueOf(0.0D));
        tab.setP_total(Double.valueOf(0.0D));

        lista.add(tab);
      }

      qry.getStatement().close();
      qry.close();

      // Runs over every item of the process in this modalidade, exercício and organ, to find the
      // failed ones.
      sql_itens = "SELECT LPI.ORDEM, LPI.ID_PROCESSO_ITEM, LPI.QUANTIDADE, LPI.DESCRICAO \nFROM OBTANIX_PROCESSO_ITEM LPI \nWHERE LPI.ID_PROCESSO = " + Util.quotarStr(this.idProcesso) + "\n" + "    AND LPI.ID_MODALIDADE = " + this.idModalidade + "\n" + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n" + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

      qry = this.transacao.createStatement().executeQuery(sql_itens);

      while (qry.next()) {
        // An item counts as failed when it failed and had no negotiation, or when its negotiation
        // left it failed.
        if (((isItemFracassado(qry.getInt("ID_PROCESSO_ITEM"))) && (!itemTeveNegociacao(qry.getInt("ID_PROCESSO_ITEM")))) || (isItemFracassadoNegociacao(qry.getInt("ID_PROCESSO_ITEM")))) {
          Tabela tab = new Tabela();
          tab.setQuantidade(Double.valueOf(qry.getDouble("QUANTIDADE")));
          tab.setDescricao(qry.getInt("ORDEM") + " - " + qry.getString("DESCRICAO"));
          tab.setDescricao_fornecedor("Itens fracassados");
          tab.setId_fornecedor(-3);
          tab.setP_unitario(Double.valueOf(0.0D));
          tab.setP_total(Double.valueOf(0.0D));

          lista.add(tab);
        }

      }

      qry.close();

      // Picks items whose quoted unit price is neither null nor zero, grouped per item and winner
      // flag, that have more than one quotation with vencedor 1.
      sql3 = "select lc.id_PROCESSO_ITEM, LC.VENCEDOR, lpi.ordem, lpi.descricao \nfrom obtanix_cotacao lc \n    LEFT join obtanix_processo_item lpi on lpi.id_processo_item = lc.id_processo_item \nwhere lc.id_processo = " + Util.quotarStr(this.idProcesso) + "\n" + "    and lc.id_modalidade = " + this.idModalidade + "\n" + "    and lc.id_exercicio  = " + Global.exercicio + "\n" + "    and lc.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" + "    and lc.vl_unitario IS NOT NULL  \n" + "    and lc.vl_unitario <> 0 \n" + this.and_fase + " group by 1, 2, 3, 4 \n" + "having count(lpi.ordem) > 1 \n" + "    and lc.vencedor = 1";

      qry = this.transacao.createStatement().executeQuery(sql3);

      while (qry.next()) {
        // Checks for a quotation with vencedor 2. Only items with none go on to be listed as
        // having no winner.
        String loc_item = "select distinct lpi.quantidade, lpi.descricao, lpi.ordem  \nfrom obtanix_cotacao lc \n    inner join obtanix_processo_item lpi on lc.id_processo_item = lpi.id_processo_item \n    inner join fornecedor f  on  lc.id_fornecedor = f.id_fornecedor \n        and lc.id_orgao=f.id_orgao \nwhere lc.vencedor = 2 \n    and lc.id_processo_item = " + qry.getInt(1);
        ResultSet qry_loc_item = this.transacao.createStatement().executeQuery(loc_item);
        if (!qry_loc_item.next())
        {
          boolean continuar = false;
          // Matches on the same "ordem - descricao" text built for failed items, so an item
          // already listed as failed is not listed twice.
          for (int i = 0; i < lista.size(); i++) {
            Tabela t = (Tabela) lista.get(i);
            if ((t.getDescricao().equals(qry.getInt("ORDEM") + " - " + qry.getString("DESCRICAO"))) && 
              (t.getDescricao_fornecedor().equals("Itens fracassados"))) {
              continuar = true;
            }
          }
        
          if ((!continuar) && (!itemTeveNegociacao(qry.getInt(1))))
          {
            // Each distinct quantity, description and number row of the item becomes a row in the
            // no-winner group.
            String item = " select distinct lpi.quantidade, lpi.descricao, lpi.ordem  \nfrom obtanix_cotacao lc\n    inner join obtanix_processo_item lpi  on  lc.id_processo_item = lpi.id_processo_item \n    inner join fornecedor f on lc.id_fornecedor = f.id_fornecedor \n        and lc.id_orgao = f.id_orgao \n where lc.id_processo_item = " + qry.getInt(1);
            ResultSet qry_item = this.transacao.createStatement().executeQuery(item);
            while (qry_item.next()) {
              Tabela tab = new Tabela();
              tab.setQuantidade(Double.valueOf(qry_item.getDouble(1)));
              tab.setDescricao(qry_item.getInt(3) + " - " + qry_item.getString(2));
              tab.setDescricao_fornecedor("Itens sem vencedores");
              tab.setId_fornecedor(-4);
              tab.setP_unitario(Double.valueOf(0.0D));
              tab.setP_total(Double.valueOf(0.0D));

              lista.add(tab);
            }

            qry_item.getStatement().close();
            qry_item.close();
          }
        }
        qry_loc_item.getStatement().close();
        qry_loc_item.close();
      }

      qry.getStatement().close();
      qry.close();

      // One empty bean keeps the data source from being empty.
      if (lista.isEmpty()) {
        lista.add(new Tabela());
      }
      return lista;
    } catch (SQLException ex) {
      this.progress.dispose();
      Util.erro("Falha ao gerar relatório", ex);
    }return null;
  }

  /**
   * Returns true when the item has a quotation with classification 5000 and vencedor 0 that is
   * linked to an unreversed failure record. Otherwise it returns true only if every distinct
   * classification of the item is 5000 and the item has bids. An error in either query shows a
   * message and moves on to the next check.
   */
  private boolean isItemFracassado(int idProcessoItem) {
    String sql = new StringBuilder().append("SELECT 1 FROM OBTANIX_COTACAO C \n    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n        AND I.ID_ORGAO = C.ID_ORGAO \n        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n        AND I.ID_MODALIDADE = C.ID_MODALIDADE \n    INNER JOIN OBTANIX_COTACAO_FRACASSADO F ON F.ID_PROCESSO_ITEM  = I.ID_PROCESSO_ITEM \n        AND ESTORNADO <> 'S' \nWHERE C.ID_PROCESSO = ").append(Util.quotarStr(this.idProcesso)).append("\n").append("    AND F.ID_PROCESSO_ITEM = ").append(idProcessoItem).append("\n").append("    AND C.CLASSIFICACAO = 5000 \n").append("    AND C.VENCEDOR  = 0 \n").toString();
    try
    {
      ResultSet rs = this.transacao.createStatement().executeQuery(sql);

      if (rs.next()) {
        return true;
      }
      rs.close();
    }
    catch (Exception ex)
    {
      Util.mensagemErro("Erro ao verificar item fracassado");
      ex.printStackTrace();
    }

    sql = new StringBuilder().append("SELECT DISTINCT ID_PROCESSO_ITEM, CLASSIFICACAO \nFROM OBTANIX_COTACAO \nWHERE ID_PROCESSO_ITEM = ").append(idProcessoItem).append("\n").append(" AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).toString();
    try
    {
      int count_item = 0;
      ResultSet rs = this.transacao.createStatement().executeQuery(sql);
      while (rs.next()) {
        count_item++;

        // Any quotation with a classification other than 5000 means the item was not failed
        if (rs.getInt("CLASSIFICACAO") != 5000)
        {
          return false;
        }
      }
      rs.close();

      // An item with no quotations at all is not failed.
      if (count_item == 0) {
        return false;
      }
    }
    catch (Exception ex) {
      Util.mensagemErro("Erro ao verificar item fracassado");
      ex.printStackTrace();
    }

    return itemTemLances(idProcessoItem);
  }

  /**
   * Returns true if the item has any bid row for the organ. It also returns true when the query
   * fails, after showing a message.
   */
  private boolean itemTemLances(int id_processo_item)
  {
    try {
      String sql = new StringBuilder().append("SELECT 1 \nFROM OBTANIX_PREGAO_LANCE \nWHERE ID_PROCESSO_ITEM = ").append(id_processo_item).append("\n").append(" AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).toString();

      ResultSet qry = this.transacao.createStatement().executeQuery(sql);
      if (qry.next()) {
        return true;
      }
      return false;
    } catch (Exception ex) {
      Util.mensagemErro("Erro ao verificar se os itens do processo tem lances");
      ex.printStackTrace();
    }return true;
  }

  /**
   * True only when the item's PREGAO_STATUS is 1 and PREGAO_NEGOCIADO is "N". No row, any other
   * value or an error gives false.
   */
  private boolean isItemFracassadoNegociacao(int id_processo_item)
  {
    try {
      String sql = new StringBuilder().append("SELECT PREGAO_STATUS, PREGAO_NEGOCIADO \nFROM OBTANIX_PROCESSO_ITEM \nWHERE ID_PROCESSO_ITEM = ").append(id_processo_item).append("\n").append("    AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n").append("    AND ID_EXERCICIO = ").append(Global.exercicio).toString();

      ResultSet qry = this.transacao.createStatement().executeQuery(sql);

      if ((qry.next()) && (qry.getInt("PREGAO_STATUS") == 1) && (qry.getString("PREGAO_NEGOCIADO").equals("N"))) {
        return true;
      }
      qry.close();
    } catch (Exception ex) {
      Util.mensagemErro("Erro ao verificar status do item");
      ex.printStackTrace();
    }

    return false;
  }

  /**
   * True if any negotiation row exists for the item in the organ. Errors show a message and give
   * false.
   */
  private boolean itemTeveNegociacao(int id_processo_item) {
    try {
      String sql = new StringBuilder().append("SELECT 1 \nFROM OBTANIX_PREGAO_NEGOCIACAO \nWHERE ID_PROCESSO_ITEM = ").append(id_processo_item).append("\n").append("    AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).toString();

      ResultSet qry = this.transacao.createStatement().executeQuery(sql);
      if (qry.next()) {
        return true;
      }
      return false;
    } catch (Exception ex) {
      Util.mensagemErro("Erro ao verificar status do item");
      ex.printStackTrace();
    }
    return false;
  }

  public void setAnd_fase(String and_fase)
  {
    this.and_fase = and_fase;
  }

  /**
   * Bean read by JRBeanCollectionDataSource, which reads each report field through the getter of
   * the same name. Renaming a property breaks the matching field in the .jasper files.
   */
  public class Tabela { private Double quantidade;
    private String descricao;
    private int id_fornecedor;
    private String descricao_fornecedor;
    private Double p_unitario;
    private Double p_total;
    private String rcms;
    private String marca;

    public Tabela() {  } 
    public Double getQuantidade() { return this.quantidade; }

    public void setQuantidade(Double quantidade)
    {
      this.quantidade = quantidade;
    }

    public String getDescricao() {
      return this.descricao;
    }

    public void setDescricao(String descricao) {
      this.descricao = descricao;
    }

    public int getId_fornecedor() {
      return this.id_fornecedor;
    }

    public void setId_fornecedor(int id_fornecedor) {
      this.id_fornecedor = id_fornecedor;
    }

    public String getDescricao_fornecedor() {
      return this.descricao_fornecedor;
    }

    public void setDescricao_fornecedor(String descricao_fornecedor) {
      this.descricao_fornecedor = descricao_fornecedor;
    }

    public Double getP_unitario() {
      return this.p_unitario;
    }

    public void setP_unitario(Double p_unitario) {
      this.p_unitario = p_unitario;
    }

    public Double getP_total() {
      return this.p_total;
    }

    public void setP_total(Double p_total) {
      this.p_total = p_total;
    }

    public String getRcms() {
      return this.rcms;
    }

    public void setRcms(String rcms) {
      this.rcms = rcms;
    }

    public String getMarca() {
      return this.marca;
    }

    public void setMarca(String marca) {
      this.marca = marca;
    }
  }
}
