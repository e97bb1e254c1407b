// Stand-in for the host's expression engine (com.tibco.expr.script): JavaScript expressions, handed on to Mozilla Rhino; a name the script doesn't define reads and writes the scope's variable of that name, as its type holds it.
package com.tibco.expr.script;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.typed.TypedScope;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.typed.TypedValueImpl;
import com.tibco.expr.core.util.exception.VariableNotFoundException;
import com.tibco.pvm.dataexch.bpel.DomDataEnv;
import java.io.Serializable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JsExpressionFactory implements ScriptExpressionFactory<TypedValue> {
    public ScriptExpression newExpression(String text) {
        return new JsExpression(text);
    }

    private static class JsExpression implements ScriptExpression, Serializable {
        private static final long serialVersionUID = 1L;
        private final String text;

        JsExpression(String text) {
            this.text = text;
        }

        /** Runs the script; its value (the last statement's) comes back as a Java value, undefined as null. */
        public Object eval(TypedScope scope) {
            try (Context cx = Context.enter()) {
                cx.setOptimizationLevel(-1); // interpreted: no class generated per evaluation
                Variables global = new Variables(scope);
                global.setPrototype(cx.initStandardObjects());
                return toJava(cx.evaluateString(global, text, "script", 1, null));
            }
        }

        public Object getExprRepresentation() {
            return text;
        }

        public String toString() {
            return text;
        }
    }

    /** The script's global object: what the script defines, then the scope's variables, then the standard objects (its prototype). */
    private static class Variables extends ScriptableObject {
        private final TypedScope scope;

        Variables(TypedScope scope) {
            this.scope = scope;
        }

        public String getClassName() {
            return "global";
        }

        private boolean isVariable(String name) {
            try {
                scope.getValue(name);
                return true;
            } catch (VariableNotFoundException e) {
                return false;
            }
        }

        public boolean has(String name, Scriptable start) {
            return super.has(name, start) || isVariable(name);
        }

        public Object get(String name, Scriptable start) {
            if (super.has(name, start) || !isVariable(name)) {
                return super.get(name, start);
            }
            TypedValue<?> value = scope.getValue(name);
            return value == null ? null : Context.javaToJS(value.getValue(), this);
        }

        public void put(String name, Scriptable start, Object value) {
            if (super.has(name, start) || !isVariable(name)) {
                super.put(name, start, value);
            } else {
                DataType type = scope.getDataType(name);
                scope.setValue(name, new TypedValueImpl<Object>(type, DomDataEnv.fit(type, toJava(value))));
            }
        }
    }

    static Object toJava(Object value) {
        return value instanceof Undefined ? null : Context.jsToJava(value, Object.class);
    }
}
