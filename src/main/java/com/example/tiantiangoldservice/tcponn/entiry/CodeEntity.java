/*
 * Holds one instrument's code, display name and short code type; the code and code type have the
 * same types that Tcp_Conn_Controller.codeByte takes to build a request.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

/**
 * 代码类型文件 list 中的一个品种
 */
public class CodeEntity {
    private String code;
    private String name;
    private short m_code_type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getM_code_type() {
        return m_code_type;
    }

    public void setM_code_type(short m_code_type) {
        this.m_code_type = m_code_type;
    }

}
