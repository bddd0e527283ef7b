/*
 * Holds one auction item's data, and works out from criterio whether bids on it are judged by
 * total or by unit value.
 */
package obtanix;

public class PregaoItem {
    public int id_item;
    public String nome;
    public Double reducao;
    public int criterio;
    public int ordem;
    public double quantidade;
    public boolean ativo;
    public boolean julgar_total;
    public String id_material;
    public boolean jaReclassificado;
    
    public PregaoItem(int id_item, String nome, Double reducao, int criterio, double quantidade, int ordem, boolean ativo, String id_material) {
        this.id_item = id_item;
        this.nome = nome;
        this.reducao = reducao;
        this.criterio = criterio;
        this.quantidade = quantidade;
        this.ativo = ativo;
        this.ordem = ordem;
        // Any criterio other than 0, 2 or 4 means judging by total: criterio 1 gives true,
        // criterio 2 gives false.
        this.julgar_total = criterio != 0 && criterio != 2 && criterio != 4;
        this.id_material = id_material;
    }
}
