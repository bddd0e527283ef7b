/*
 * Holds one record of twenty-two values: an int id, a double, five Strings and fifteen
 * java.util.Date fields. Each value can be set all at once through the full constructor or one at
 * a time through its setter, and read back through its getter. No method checks or changes a
 * value, so nulls, negative or NaN doubles and Dates in any order are all stored as given.
 */
package obtanix;

import java.util.Date;

public class ObtanixDadosFornecedor {
 
    /**
     * Stays 0 when the no-argument constructor is used and the setter is never called, so 0 cannot
     * be told apart from an id that was never set.
     */
    private int id_fornecedor;
    /**
     * Held as a String, unlike the int id above, so any text, an empty string or null is accepted.
     */
    private String id_orgao;
    /**
     * Plain double with no rounding or scale, so a value such as 0.1 + 0.2 is kept as
     * 0.30000000000000004.
     */
    private double capital_social;
    /**
     * This and every other Date field hold the caller's instance itself, and stay null until
     * assigned.
     */
    private Date data_vencimento;
    private Date data_fgts;
    private Date data_inss;
    private String situacao_cadastral;
    private Date data_div_ativa_uniao;
    private Date data_entidade_profissional;
    private Date data_icms;
    private Date data_div_ativa_municipal;
    private Date data_receita_federal;
    private Date data_alvara_sanitario;
    private String observacao;
    private Date data_debitos_trabalhistas;
    private Date data_certidao_falencia;
    private Date data_certidao_estadual;
    private Date data_certidao_municipal;
    private Date data_contrato_social;
    private String situacao_cnpj;
    private Date balanco_ultimo_exercicio;
    /**
     * The String fields above and this one take whatever text is passed, with no check or
     * trimming.
     */
    private String cadastro_atual;

    /**
     * Leaves every field at its Java default (0, 0.0 or null), so callers using this path must
     * fill fields through the setters.
     */
    public ObtanixDadosFornecedor() {
    }

    /**
     * Arguments bind by position, and many neighbouring parameters are Dates, so swapping two of
     * them still compiles and silently stores each value in the other field. Here situacao_cnpj
     * comes between data_contrato_social and balanco_ultimo_exercicio, an order that differs from
     * the getter and setter pairs below.
     */
    public ObtanixDadosFornecedor(int id_fornecedor, String id_orgao, double capital_social, Date data_vencimento, Date data_fgts, Date data_inss, String situacao_cadastral, Date data_div_ativa_uniao, Date data_entidade_profissional, Date data_icms, Date data_div_ativa_municipal, Date data_receita_federal, Date data_alvara_sanitario, String observacao, Date data_debitos_trabalhistas, Date data_certidao_falencia, Date data_certidao_estadual, Date data_certidao_municipal, Date data_contrato_social, String situacao_cnpj, Date balanco_ultimo_exercicio, String cadastro_atual) {
        this.id_fornecedor = id_fornecedor;
        this.id_orgao = id_orgao;
        this.capital_social = capital_social;
        // Stores the reference, not a copy, so a later setTime on the caller's Date also changes
        // the value this object reports.
        this.data_vencimento = data_vencimento;
        this.data_fgts = data_fgts;
        this.data_inss = data_inss;
        this.situacao_cadastral = situacao_cadastral;
        this.data_div_ativa_uniao = data_div_ativa_uniao;
        this.data_entidade_profissional = data_entidade_profissional;
        this.data_icms = data_icms;
        this.data_div_ativa_municipal = data_div_ativa_municipal;
        this.data_receita_federal = data_receita_federal;
        this.data_alvara_sanitario = data_alvara_sanitario;
        this.observacao = observacao;
        this.data_debitos_trabalhistas = data_debitos_trabalhistas;
        this.data_certidao_falencia = data_certidao_falencia;
        this.data_certidao_estadual = data_certidao_estadual;
        this.data_certidao_municipal = data_certidao_municipal;
        this.data_contrato_social = data_contrato_social;
        this.situacao_cnpj = situacao_cnpj;
        this.balanco_ultimo_exercicio = balanco_ultimo_exercicio;
        this.cadastro_atual = cadastro_atual;
    }
    

    /**
     * Each getter returns its field directly, with no defaulting, so an unset field comes back as
     * 0, 0.0 or null.
     */
    public int getId_fornecedor() {
        return this.id_fornecedor;
    }

    public void setId_fornecedor(int id_fornecedor) {
        this.id_fornecedor = id_fornecedor;
    }

    public String getId_orgao() {
        return this.id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    public double getCapital_social() {
        return this.capital_social;
    }

    public void setCapital_social(double capital_social) {
        this.capital_social = capital_social;
    }

    /**
     * Returns the stored Date instance itself, so changing it through the returned reference also
     * changes this object's field.
     */
    public Date getData_vencimento() {
        return this.data_vencimento;
    }

    /**
     * Like every setter here, accepts null and simply overwrites the previous value.
     */
    public void setData_vencimento(Date data_vencimento) {
        this.data_vencimento = data_vencimento;
    }

    public Date getData_fgts() {
        return this.data_fgts;
    }

    public void setData_fgts(Date data_fgts) {
        this.data_fgts = data_fgts;
    }

    public Date getData_inss() {
        return this.data_inss;
    }

    public void setData_inss(Date data_inss) {
        this.data_inss = data_inss;
    }

    public String getSituacao_cadastral() {
        return this.situacao_cadastral;
    }

    public void setSituacao_cadastral(String situacao_cadastral) {
        this.situacao_cadastral = situacao_cadastral;
    }

    public Date getData_div_ativa_uniao() {
        return this.data_div_ativa_uniao;
    }

    public void setData_div_ativa_uniao(Date data_div_ativa_uniao) {
        this.data_div_ativa_uniao = data_div_ativa_uniao;
    }

    public Date getData_entidade_profissional() {
        return this.data_entidade_profissional;
    }

    public void setData_entidade_profissional(Date data_entidade_profissional) {
        this.data_entidade_profissional = data_entidade_profissional;
    }

    public Date getData_icms() {
        return this.data_icms;
    }

    public void setData_icms(Date data_icms) {
        this.data_icms = data_icms;
    }

    public Date getData_div_ativa_municipal() {
        return this.data_div_ativa_municipal;
    }

    public void setData_div_ativa_municipal(Date data_div_ativa_municipal) {
        this.data_div_ativa_municipal = data_div_ativa_municipal;
    }

    public Date getData_receita_federal() {
        return this.data_receita_federal;
    }

    public void setData_receita_federal(Date data_receita_federal) {
        this.data_receita_federal = data_receita_federal;
    }

    public Date getData_alvara_sanitario() {
        return this.data_alvara_sanitario;
    }

    public void setData_alvara_sanitario(Date data_alvara_sanitario) {
        this.data_alvara_sanitario = data_alvara_sanitario;
    }

    public String getObservacao() {
        return this.observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getData_debitos_trabalhistas() {
        return this.data_debitos_trabalhistas;
    }

    public void setData_debitos_trabalhistas(Date data_debitos_trabalhistas) {
        this.data_debitos_trabalhistas = data_debitos_trabalhistas;
    }

    public Date getData_certidao_falencia() {
        return this.data_certidao_falencia;
    }

    public void setData_certidao_falencia(Date data_certidao_falencia) {
        this.data_certidao_falencia = data_certidao_falencia;
    }

    public Date getData_certidao_estadual() {
        return this.data_certidao_estadual;
    }

    public void setData_certidao_estadual(Date data_certidao_estadual) {
        this.data_certidao_estadual = data_certidao_estadual;
    }

    public Date getData_certidao_municipal() {
        return this.data_certidao_municipal;
    }

    public void setData_certidao_municipal(Date data_certidao_municipal) {
        this.data_certidao_municipal = data_certidao_municipal;
    }

    public Date getData_contrato_social() {
        return this.data_contrato_social;
    }

    public void setData_contrato_social(Date data_contrato_social) {
        this.data_contrato_social = data_contrato_social;
    }

    /**
     * In this getter and setter order the balanco pair comes before situacao_cnpj, the reverse of
     * their order in the full constructor.
     */
    public Date getBalanco_ultimo_exercicio() {
        return this.balanco_ultimo_exercicio;
    }

    public void setBalanco_ultimo_exercicio(Date balanco_ultimo_exercicio) {
        this.balanco_ultimo_exercicio = balanco_ultimo_exercicio;
    }

    public String getSituacao_cnpj() {
        return this.situacao_cnpj;
    }

    public void setSituacao_cnpj(String situacao_cnpj) {
        this.situacao_cnpj = situacao_cnpj;
    }

    /**
     * Returns the String exactly as stored, possibly null when neither constructor argument nor
     * setter supplied it.
     */
    public String getCadastro_atual() {
        return this.cadastro_atual;
    }

    public void setCadastro_atual(String cadastro_atual) {
        this.cadastro_atual = cadastro_atual;
    }
}
