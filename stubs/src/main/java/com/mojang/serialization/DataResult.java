// Stand-in for DataFixerUpper's DataResult (stubs/): either a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * An error here never carries a partial value, unlike DataFixerUpper, whose error results may
     * hold one.
     */
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<PartialResult<R>> error() {
        return message == null ? Optional.empty() : Optional.of(new PartialResult<>(message));
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
        return message == null ? function.apply(value) : error(message);
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return flatMap(v -> success(function.apply(v)));
    }

    public record PartialResult<R>(String message) {
    }
}
