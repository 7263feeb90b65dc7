/*
 * Mutable holder pairing a ProblemType with a name, filled through setters; only the type has a
 * getter, and toString is the only place the name is read.
 */
package br.com.brisaro.am.iot.domain;

public class Problem {
    private ProblemType code;
    private String name;

    public ProblemType getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Problem{" +
                "code=" + code +
                ", name='" + name + '\'' +
                '}';
    }

    public void setCode(ProblemType code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
